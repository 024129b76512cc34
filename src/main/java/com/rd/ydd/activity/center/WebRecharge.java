/*
 * Runs the recharge flow inside a JavaScript-enabled WebView. The URL is built from the token, the
 * user id and the "money" intent extra. Links stay inside the same view, and JavaScript alerts
 * become a non-cancelable dialog whose OK closes the activity. The back key first steps back
 * through the web history.
 */
package com.rd.ydd.activity.center;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;

@SuppressLint("SetJavaScriptEnabled")
public class WebRecharge extends MyActivity {

	private TextView titleTv;
	private ImageView backIv;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_webview);
		Intent it = getIntent();

		backIv = (ImageView) findViewById(R.id.include_iv_left);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		mWebView = (WebView) findViewById(R.id.include_web_view);

		titleTv.setText("充值");
		backIv.setBackgroundResource(R.drawable.btn_left_back_style);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// initWeb runs before the name/value pairs are appended to the inherited param and value
		// lists in matching order.
		initWeb();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("money");
		// The amount comes only from the launching intent; a missing "money" extra puts null into
		// the value list.
		value.add(it.getStringExtra("money"));

		// JavaScript is switched on before loadUrl so the first page's scripts run.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(HttpApi
				.setWebUrl(BaseParam.INVEST_TORECHARGE, param, value));
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every navigation inside this
				// WebView rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {

				AlertDialog.Builder builder = new AlertDialog.Builder(WebRecharge.this)
						.setTitle("提示对话框").setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// confirm releases the page's blocked alert call; the
										// screen then closes, so any alert ends the recharge
										// screen.
										result.confirm();
										finish();
									}
								});
				// Non-cancelable, so OK is the only way out and the JsResult is always confirmed.
				builder.setCancelable(false);
				builder.create();
				builder.show();

				// Returning true tells the WebView the alert is handled here, so it shows no
				// dialog of its own.
				return true;
			}
		});

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first undoes in-page navigation; only with no history left does the default
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
