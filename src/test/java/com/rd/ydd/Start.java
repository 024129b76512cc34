/*
 * Starts the launcher, LoginingAct, against a StubServer on a port the system picks, and writes an
 * image of its window. BaseParam.URL is pointed at the server before the activity is built. The
 * main looper is drained so that queued work runs before drawing. The server is stopped in finally
 * even if the build fails.
 */
package com.rd.ydd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.rd.ydd.activity.LoginingAct;
import com.rd.ydd.stub.StubServer;
import com.rd.ydd.vo.BaseParam;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric opens the launcher against a server stand-in of its own and saves a
 * picture of what it shows to target/screens/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		BaseParam.URL = server.url();
		try {
			Activity launcher = Robolectric.buildActivity(LoginingAct.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("started " + launcher.getLocalClassName() + ": " + save(launcher, "launcher"));
		} finally {
			server.stop();
		}
	}

	/** 把界面画成图片 */
	public static File save(Activity activity, String name) throws Exception {
		// The bitmap takes the decor view's laid-out size, which the Config qualifiers fix to a
		// 360x640 dp screen at xhdpi, that is 720x1280 pixels.
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// mkdirs creates target/screens on the first run; for PNG the quality value 100 has no
		// effect, because the format is lossless.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
