/*
 * Sets up a shared base for the Robolectric tests. Before each test a StubServer starts on a free
 * port and BaseParam's static URL and user fields are reset to it, and after each test the servers
 * are stopped. Helpers log in through the app's own HttpApi, start activities, click views and
 * read texts or list rows. waitFor and settle keep idling the main looper so that replies from
 * background requests get delivered. reply() puts a loopback server in front that answers one path
 * itself and forwards the rest.
 */
package com.rd.ydd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.rd.ydd.custom.MyApplication;
import com.rd.ydd.stub.StubServer;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BankListParam;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.LandParam;
import com.rd.ydd.vo.RealInfoParam;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests: a server stand-in of its own on a free port, the tab shadows, and helpers that
 * wait for the app's background requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.Tab.class, TabShadows.Host.class, TabShadows.Spec.class,
		TabShadows.Manager.class }, qualifiers = "w360dp-h640dp")
public abstract class AppTest {

	// A new instance per test; tests read and change its users and lists directly to set up data
	// or check what a request changed.
	protected StubServer server;
	// Set only by reply(); stays null otherwise, which stopServer checks.
	private HttpServer front;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		BaseParam.URL = server.url();
		// These BaseParam fields are static and would otherwise keep values set by an earlier test
		// in the same run.
		BaseParam.REALINFOPARAM = new RealInfoParam();
		BaseParam.PARAM = new ArrayList<BankListParam>();
		BaseParam.WITHDRAWALACT = null;
		BaseParam.USER_NAME = "";
		BaseParam.USER_ACC_USEMONEY = "0";
	}

	@After
	public void stopServer() {
		server.stop();
		if (front != null)
			front.stop(0);
	}

	/** The app's calls to path get body as the reply; every other call is handed on to the stand-in. */
	protected void reply(String path, final String body) throws IOException {
		front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// HttpServer routes a request to the context with the longest matching path prefix, so
		// calls under this path get the fixed body and all others fall to the / context.
		front.createContext("/" + path, ex -> send(ex, body.getBytes(StandardCharsets.UTF_8)));
		front.createContext("/", ex -> {
			// The request URI keeps its query string and starts with '/', while server.url()
			// already ends with '/', so substring(1) joins them with one slash.
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + ex.getRequestURI().toString().substring(1))
					.openConnection();
			c.setRequestMethod(ex.getRequestMethod());
			byte[] in = ex.getRequestBody().readAllBytes();
			if (in.length > 0) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
				c.getOutputStream().write(in);
			}
			// The answer is relayed with status 200 whatever status the StubServer sent.
			send(ex, c.getInputStream().readAllBytes());
		});
		front.start();
		// Requests made from here on go to front, so reply() must run before the activity under
		// test sends its request.
		BaseParam.URL = "http://127.0.0.1:" + front.getAddress().getPort() + "/";
	}

	private static void send(HttpExchange ex, byte[] out) throws IOException {
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(out);
		}
	}

	protected MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs in through the app's own request code and keeps the session as LoginAct does. */
	protected LandParam login(String user, String password) throws Exception {
		final String[] reply = new String[1];
		HttpApi.generalRequest(BaseParam.URL_LAND, new HttpApi.HttpRequestListener<String>() {
			public void requestListener(String t) {
				reply[0] = t;
			}
		}, Arrays.asList("username", "password"), Arrays.asList(user, password), true, false);
		// The listener only runs once the looper delivers the reply, so the wait must idle the
		// main looper.
		waitFor(() -> reply[0] != null);
		LandParam land = new Gson().fromJson(reply[0], LandParam.class);
		// Screens read the token and uid from the application's LandParam, so tests log in before
		// opening pages that need a session.
		app().setLandParam(land);
		return land;
	}

	protected LandParam loginDemo() throws Exception {
		return login("demo", "demo1234");
	}

	/** Runs the main looper until the condition holds (background requests end on their own). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			// Fails the test after ten seconds instead of looping forever; the 20 ms sleep gives
			// request threads time between polls.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Lets pending requests finish and their replies run. */
	protected void settle() throws Exception {
		// Always spends about 600 ms pumping the looper, for screens whose requests leave nothing
		// simple to wait on.
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected String rowText(ListAdapter adapter, int row, int id) {
		return ((TextView) adapter.getView(row, null, null).findViewById(id)).getText().toString();
	}

	/** Pulls the list up at its end, which asks for the next page. */
	protected void pullUp(PullToRefreshBase<?> list) {
		((PullToRefreshBase.OnRefreshListener2<?>) ReflectionHelpers.getField(list, "mOnRefreshListener2"))
				.onPullUpToRefresh(null);
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when the view has no click listener, so a click that does
		// nothing fails here; idling then runs what the click posted.
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
