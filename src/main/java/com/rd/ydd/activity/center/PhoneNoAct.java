/*
 * Shows the signed-in user's phone number from BaseParam.REALINFOPARAM with two digits masked,
 * under a title bar whose back button closes the screen.
 */
package com.rd.ydd.activity.center;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.vo.BaseParam;

public class PhoneNoAct extends Activity{
    private ImageView backBtn;
    private TextView title; // 标题
    private TextView phoneNumber; // 电话号码
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_no);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.include_tv_title);
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        phoneNumber = (TextView) findViewById(R.id.phone_tv_number);
        title.setText(getString(R.string.phone_no));
        // Keeps characters 0 to 4, puts "**" in place of characters 5 and 6, and keeps the rest;
        // e.g. 12345678901 becomes 12345**8901. The stored phone must have at least 7 characters,
        // or substring throws.
        phoneNumber.setText(BaseParam.REALINFOPARAM.getPhone().substring(0, 5)+"**"+BaseParam.REALINFOPARAM.getPhone().substring(7, BaseParam.REALINFOPARAM.getPhone().length()));
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        backBtn.setOnClickListener(new MyListener());
    }
    
    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.include_iv_left: // 返回
                finish();
                break;
            default:
                break;
            }
        }

    }
}
