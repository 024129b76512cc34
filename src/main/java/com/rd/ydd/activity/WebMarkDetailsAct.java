/*
 * Shows a web page inside this screen: onCreate reads the title, url, size and view extras, sets
 * up the header and the WebView, then loads the url. The WebViewClient keeps followed links in the
 * same WebView, so the back key in onKeyDown can walk that history before leaving. The chrome
 * client turns page alerts into native dialogs and, when pageTitle is set, copies the page's own
 * title into the header.
 */
package com.rd.ydd.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.custom.MyActivity;

/**
 * 网页详情：extra "title" 标题，"url" 地址，"size" 为1时页面缩放适应屏幕宽度，
 * "view" 为1时是外部链接（广告图），标题取网页自己的标题
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebMarkDetailsAct extends MyActivity {

	private TextView titleTv;
	private ImageView backIv;
	private WebView mWebView;
	private boolean pageTitle;		// 标题跟随网页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_webview);

		backIv = (ImageView) findViewById(R.id.include_iv_left);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		mWebView = (WebView) findViewById(R.id.include_web_view);

		Intent it = getIntent();
		String title = it.getStringExtra("title");
		// pageTitle is true for an external link (view 1) or when no title extra was passed, so
		// the header then waits for the page's title; otherwise the passed title stays fixed.
		pageTitle = it.getIntExtra("view", 0) == 1 || title == null;
		titleTv.setText(title == null ? "" : title);
		backIv.setBackgroundResource(R.drawable.btn_left_back_style);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		if (it.getIntExtra("size", 0) == 1) {
			// 网页缩放到屏幕宽度
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
		}
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps every followed link in this
				// WebView, which is what gives onKeyDown a history to step back through.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {

				// The page's script waits until result is confirmed; the dialog is not cancelable,
				// so the only way out is OK, which confirms it. Returning true tells the WebView
				// the alert was handled here.
				AlertDialog.Builder builder = new AlertDialog.Builder(WebMarkDetailsAct.this)
						.setTitle("提示对话框").setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										result.confirm();
									}
								});
				builder.setCancelable(false);
				builder.create();
				builder.show();

				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (pageTitle && title != null) {
					titleTv.setText(title);
				}
			}
		});
		mWebView.loadUrl(it.getStringExtra("url"));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back through page history; only when there is none does the default
		// handling close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
