/*
 * Collects feedback text plus optional contact details and posts them, with the login token and
 * uid, to the feedback endpoint. The send button starts disabled; a watcher on the content field
 * enables it once the text is long enough. A click then goes through MyListener to request, whose
 * callback acts on the server's result code.
 */
package com.rd.ydd.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;

import org.json.JSONObject;

public class FeedbackAct extends MyActivity {
	private Button send;
	private ImageView backBtn;
	private TextView title;
	private Context context = this;
	private EditText contentEt; 
	private EditText contactEt;
	private Dialog overdueDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
		initView();
	}
	
	private void initView(){
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		send = (Button) findViewById(R.id.feedback_btn_send);
		contentEt = (EditText)findViewById(R.id.feedback_et_content);
		contactEt = (EditText)findViewById(R.id.feedback_et_contact);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.feed_back));
		send.setText(getString(R.string.send));
		// Kept disabled until the content watcher below sees enough text.
		send.setClickable(false);
		backBtn.setOnClickListener(new MyListener());
		contentEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The length must exceed 9, so 9 characters keep send disabled and 10 enable it.
				// The contact field plays no part in this check.
				if (s.toString().length()>9) {
					send.setTextColor(getResources().getColor(R.color.app_white));
					send.setClickable(true);
					 // The send listener is attached only here, so the button has no handler until
					 // the content first reaches the threshold.
					 send.setOnClickListener(new MyListener());
				}else{
					send.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
					send.setClickable(false);
				}
			}
		});
	}
	private void request(){
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("content");
		// Content and contact are joined with no separator into one "content" value, e.g. "abc"
		// and "def" are sent as "abcdef".
		value.add(contentEt.getText().toString()+contactEt.getText().toString());
		HttpApi.generalRequest(BaseParam.URL_FEED_BACK, new HttpApi.HttpRequestListener<String>() {
			
			@Override
			public void requestListener(String result) {
				System.out.println(result+getString(R.string.feed_back));
				try {
					JSONObject jsonObject = new JSONObject(result);
					// optInt returns 0 for a missing code, so such a response takes the 0 branch
					// and shows res_msg. Codes other than 0, 1 and 4 show nothing.
					int resCode = jsonObject.optInt("res_code");
					if (resCode==1) {
						AppTools.getToast(context, jsonObject.optString("res_msg"));
						finish();
					}else if (resCode==4) {
						// Code 4 shows the overdue dialog built by dia; the field keeps a
						// reference to it.
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
					}else if (resCode==0) {
						AppTools.getToast(context, jsonObject.optString("res_msg"));
					}
					
				} catch (Exception e) {
					// A body that is not valid JSON is logged and reported with the generic HTTP
					// error toast.
					e.printStackTrace();
					AppTools.getToast(context, getString(R.string.http_err));
				}
				
			}
		}, param, value, true, false);
	}
	private class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.feedback_btn_send:
				request();
				break;
			default:
				break;
			}
		}
		
	}
}
