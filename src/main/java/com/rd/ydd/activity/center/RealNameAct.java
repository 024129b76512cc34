/*
 * Shows either the user's certified real-name details or an input form for name and ID card
 * number, chosen from BaseParam.REALINFOPARAM's name_status. Two text watchers set nameCheck and
 * numberCheck from the input lengths, and showBtn enables the submit button only while both are
 * true. Submitting checks the content with AppTools. It then builds a web address carrying the
 * token, name, uid and card id, and opens it in WebMarkDetailsAct.
 */
package com.rd.ydd.activity.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ydd.R;
import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;

import org.json.JSONObject;

/** 实名认证 */
@SuppressLint("ShowToast") public class RealNameAct extends MyActivity {
    private ImageView backBtn;
    private TextView title; // 头标题
    private EditText etUserName; // 姓名
    private EditText etNumber; // 身份证号码
    private Button certification; // 认证
    private Context context = this;
    /**
     * Set by the two text watchers; the submit button is enabled only while both this and
     * numberCheck are true.
     */
    private boolean nameCheck = false; // 名字验证
    private boolean numberCheck = false; // 身份证验证
    private TextView prompt; // 未認證提示
    private TextView name; // 名字
    private TextView cardId; // 身份证号码
    private LinearLayout unauthorized; // 未认证界面
    private LinearLayout certified; // 已认证界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_real_name);
        initView();
    }

    /** 初始化控件 */
    private void initView() {
        certification = (Button) findViewById(R.id.real_btn_submit);
        title = (TextView) findViewById(R.id.include_tv_title);
        name = (TextView) findViewById(R.id.real_tv_name);
        cardId = (TextView) findViewById(R.id.real_tv_nmb);
        prompt = (TextView) findViewById(R.id.real_tv_prompt);
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        etUserName = (EditText) findViewById(R.id.real_et_name);
        etNumber = (EditText) findViewById(R.id.real_et_nmb);
        
        unauthorized = (LinearLayout) findViewById(R.id.real_ll_unauthorized);
        certified = (LinearLayout) findViewById(R.id.real_ll_certified);

        setData();
        
        title.setText(getString(R.string.real_name));
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        certification.setOnClickListener(new MyListener());
        // setOnClickListener makes the button clickable, so it is disabled after the listener is
        // set; swapping these two lines would leave it enabled before any input.
        certification.setClickable(false);
        backBtn.setOnClickListener(new MyListener());
        etUserName.addTextChangedListener(new NameMyTextWatcher());
        etNumber.addTextChangedListener(new NumberMyTextWatcher());
    }

    /**
     * Picks one of the two layouts. A name_status of 1 shows the stored real name and card id and
     * hides the submit button and prompt; any other value shows the input form.
     */
    private void setData() {
        if (BaseParam.REALINFOPARAM.getName_status() == 1) {
            certified.setVisibility(View.VISIBLE);
            unauthorized.setVisibility(View.GONE);
            name.setText(BaseParam.REALINFOPARAM.getRealname());
            cardId.setText(BaseParam.REALINFOPARAM.getCard_id());
            certification.setVisibility(View.GONE);
            prompt.setVisibility(View.GONE);
        } else {
            unauthorized.setVisibility(View.VISIBLE);
            certified.setVisibility(View.GONE);
        }
    }
    /** 验证 */
    private void request() {
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
        } else {
            initArray();
            param.add("oauth_token");
            value.add(myApp.getLandParam().getOauth_token());
            param.add("realname");
            value.add(etUserName.getText().toString());
            param.add("uid");
            value.add(myApp.getLandParam().getUid());
            param.add("card_id");
            value.add(etNumber.getText().toString());
            progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest(BaseParam.URL_ADD_REAL_INFO, new HttpApi.HttpRequestListener<String>() {

                @Override
                public void requestListener(String result) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    System.out.println(result);
                    try {
                        JSONObject json = new JSONObject(result);
                        int resCode = json.optInt("res_code");
                        if (resCode == 1) {
                            BaseParam.REALINFOPARAM.setName_status(1);
                            finish();
                        }
                        AppTools.getToast(context, json.getString("res_msg"));
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.http_err), 3000).show();
                    }
                }
            }, param, value, true, false);
        }
    }
    /** 显示可点击按钮 */
    private void showBtn() {
        // Both checks must pass to turn the button white and clickable; otherwise it turns dark
        // green and unclickable. The listener is attached again each time the button is enabled.
        if (nameCheck && numberCheck) {
            if (nameCheck) {
                certification.setTextColor(getResources().getColor(R.color.app_white));
                certification.setClickable(true);
                certification.setOnClickListener(new MyListener());
            }
        } else {
            certification.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
            certification.setClickable(false);
        }
    }
    /** 控件点击事件 */    
    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.real_btn_submit: // 提交认证
                // The watchers check only length; AppTools.checkRealName and checkIdCard then
                // check the content. The name is checked first, so a bad name gets its hint even
                // when the card number is also bad.
                if (AppTools.checkRealName(etUserName.getText().toString())) {
                    if (AppTools.checkIdCard(etNumber.getText().toString())) {
                        // The pairs are built with initWeb and turned by HttpApi.setWebUrl into
                        // the url for WebMarkDetailsAct. This handler sends no request itself, and
                        // this screen stays open underneath.
                        initWeb();
                        param.add("oauth_token");
                        value.add(myApp.getLandParam().getOauth_token());
                        param.add("realname");
                        value.add(etUserName.getText().toString());
                        param.add("uid");
                        value.add(myApp.getLandParam().getUid());
                        param.add("card_id");
                        value.add(etNumber.getText().toString());
                        Intent intent = new Intent();
                        intent.putExtra("title", getString(R.string.real_name));
                        intent.putExtra("url", HttpApi.setWebUrl(BaseParam.WEB_ADD_REAL_LIFO, param, value));
                        intent.setClass(context, WebMarkDetailsAct.class);
                        startActivity(intent);
                    } else {
                        AppTools.getToast(context, getString(R.string.hint_input_real_card));
                    }
                } else {
                    AppTools.getToast(context, getString(R.string.hint_input_real_name));
                }
                break;
            case R.id.include_iv_left: // 返回
                finish();
                break;
            default:
                break;
            }
        }

    }
    /** 姓名输入框监听 */
    private class NameMyTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A name of 2 to 5 characters passes; e.g. 1 or 6 characters sets nameCheck false and
            // disables the button.
            if (s.toString().length() >= 2 && s.toString().length() <= 5) {
                nameCheck = true;
            } else {
                nameCheck = false;
            }
            showBtn();
        }

    }

    /** 身份证输入框监听 */
    private class NumberMyTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only lengths 15 and 18 pass; e.g. 17 characters sets numberCheck false and disables
            // the button.
            if (s.toString().length() == 15 || s.toString().length() == 18) {
                numberCheck = true;
            } else {
                numberCheck = false;
            }
            showBtn();
        }
    }

}
