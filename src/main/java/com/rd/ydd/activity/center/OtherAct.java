/*
 * Settings-style screen that links to the help, about and feedback pages, logs the user out, and
 * checks for app updates through Umeng. On entry it runs a check with the popup off, and the
 * listener records availability in isUpdata and swaps the update row's text for an indicator icon.
 * Tapping that row reruns the check with the popup on, or shows a toast saying no update exists.
 * Logout asks for confirmation first.
 */
package com.rd.ydd.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ydd.R;
import com.rd.ydd.custom.MyActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

@SuppressLint("ShowToast")
public class OtherAct extends MyActivity {
	private LinearLayout help;
	private LinearLayout about;
	private LinearLayout feedback;
	private ImageView backBtn;
	private TextView title;
	private Button btn_exit;
	private TextView tv_updata;
	private LinearLayout ll_updata;
	private ImageView iv_updata;
	private Context context = this;
	private boolean isUpdata = false;
	private Dialog hintDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_other);
		initView();
		
	}
	
	private void initView(){
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		 help = (LinearLayout) findViewById(R.id.other_ll_help);
         about = (LinearLayout) findViewById(R.id.other_ll_about);
         feedback = (LinearLayout) findViewById(R.id.other_ll_feedback);
         title.setText(getString(R.string.other));
         backBtn.setBackgroundResource(R.drawable.btn_left_back_style);

         backBtn.setOnClickListener(new MyListener());
         help.setOnClickListener(new MyListener());
         about.setOnClickListener(new MyListener());
         feedback.setOnClickListener(new MyListener());
         
         btn_exit = (Button) findViewById(R.id.other_btn_exit);
         btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// hintDialog must be a field because the confirm handler inside it dismisses the
				// very dialog that wraps it.
				hintDialog = dia.getHintDialog(context, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
						// Login data is cleared before finishing. The main tab, when one is
						// registered, is then told to close the whole app.
						myApp.setLandParam(null);
						finish();
						if(myApp.getMianTab()!=null){
							myApp.getMianTab().closeApp();
						}
					}
				}, getString(R.string.other_dialog_exit), true);
				hintDialog.show();
			}
		});
         
         
         
    	tv_updata = (TextView)findViewById(R.id.other_tv_updata);
    	iv_updata = (ImageView)findViewById(R.id.other_iv_updata);
    	ll_updata = (LinearLayout)findViewById(R.id.other_ll_updata);
    	
      	//开启友盟更新 并且 不自动更新
    	UmengUpdateAgent.setUpdateAutoPopup(false);
    	// The listener is registered before update(this) so the result of the first check reaches
    	// it.
    	UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
    		@Override
    		public void onUpdateReturned(int updateStatus,
    				UpdateResponse updateInfo) {
    			switch (updateStatus) {
    			case 0: // 有更新
    				// Status values other than 0 and 1 leave isUpdata unchanged; it starts as
    				// false.
    				isUpdata = true;
    				break;
    			case 1: // 无更新
    				isUpdata = false;
    				break;
    			}
    			// An available update hides tv_updata and shows iv_updata; otherwise the reverse.
    			if(isUpdata){
        			tv_updata.setVisibility(View.GONE);
            		iv_updata.setVisibility(View.VISIBLE);
        		}else{
            		tv_updata.setVisibility(View.VISIBLE);
            		iv_updata.setVisibility(View.GONE);
        		}
    		}
    	});
      	UmengUpdateAgent.update(this);
      	//更新
      	ll_updata.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// Relies on the flag from the last check. Before any result arrives it is still
    			// false, so the toast is shown.
    			if(isUpdata){
    				// The popup is switched on and update is called again so that Umeng itself
    				// presents the update dialog this time.
    				UmengUpdateAgent.setUpdateAutoPopup(true);
    				UmengUpdateAgent.setUpdateCheckConfig(false);
    				UmengUpdateAgent.update(context);
    			}
    			else{
    				Toast.makeText(context, getString(R.string.other_updata_no), 3000).show();
    			}
    		}
    	});
	}
	
	private class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Help, about and feedback each open their screen through an explicit intent, while
			// back finishes this screen.
			switch (v.getId()) {
			 case R.id.other_ll_help:
				 	intent.setClass(OtherAct.this, HelpAct.class);
		            OtherAct.this.startActivity(intent);
					break;
			 case R.id.other_ll_about:
				    intent.setClass(OtherAct.this, AboutAct.class);
		            OtherAct.this.startActivity(intent);
					break;
			 case R.id.other_ll_feedback:
					intent.setClass(OtherAct.this, FeedbackAct.class);
		            OtherAct.this.startActivity(intent);
					break;
			 case R.id.include_iv_left:
				 finish();
				 break;
			default:
				break;
			}
		}
	}
	
}
