/*
 * Shows a static about page: the title bar with a back button that closes the screen, the version
 * label built from BaseParam.versionName, a phone number that opens the dialer when tapped, and
 * the site address shown as a tappable web link.
 */
package com.rd.ydd.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.vo.BaseParam;

public class AboutAct extends Activity{
		/****TextView控件*****/
		private TextView title, version;
		/****ImageBtn控件*****/
		private ImageView backBtn;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_about);
			initView();
			
			TextView tv_phone = (TextView) findViewById(R.id.about_tv_phone);
			tv_phone.setText(getString(R.string.app_phone));
			tv_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call itself.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.app_phone))));
				}
			});
			
			TextView tv_url = (TextView) findViewById(R.id.about_tv_url);
			// The link inside the text only reacts to taps when LinkMovementMethod is set.
			tv_url.setMovementMethod(LinkMovementMethod.getInstance());
			tv_url.setText(Html.fromHtml("<a href='http://" + getString(R.string.app_url) + "'>"
					+ getString(R.string.app_url) + "</a>"));
		}

		/**
		 * 实例化控件
		 */
		private void initView() {
			title = (TextView) findViewById(R.id.include_tv_title);
			backBtn = (ImageView) findViewById(R.id.include_iv_left);
			version = (TextView) findViewById(R.id.app_version_number);
			version.setText("Version " + BaseParam.versionName );
			title.setText(getString(R.string.about));
			backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}
	}
