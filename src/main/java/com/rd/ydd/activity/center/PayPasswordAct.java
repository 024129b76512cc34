/*
 * Collects a transaction password and, once it has at least 8 characters, lets the user submit a
 * cash withdrawal. On click, the bank id, amount, bank name and card number are read from the
 * Intent that started the activity. They are posted with the login token, uid and password to
 * BaseParam.URL_INVEST_TONEWCASH. The reply's res_code decides the next step: on success it opens
 * WithdrawalDetailsAct and closes this screen; otherwise it retries after a refresh, shows an
 * expiry dialog or toasts the server message.
 */
package com.rd.ydd.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ydd.R;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;

import org.json.JSONObject;

/**
 * 交易密码
 */
@SuppressLint("ShowToast") public class PayPasswordAct extends MyActivity {
    private TextView title;
    private ImageView backBtn;
    private EditText payPwd; // 交易密码
    private Button steps; // 下一步
    private Context context = this;
    private Dialog overdueDialog = null; // 失效框
    /**
     * These start empty and are overwritten from the launching Intent only when the next button is
     * clicked; getStringExtra yields null for any extra that was not supplied.
     */
    private String bankId = "", money = "", bankName = "", bankNumber = ""; // 银行卡Id,金额,银行名,卡号
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_password);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.include_tv_title);
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        steps = (Button) findViewById(R.id.pay_btn_steps);
        payPwd = (EditText) findViewById(R.id.pay_et_pwd);
        title.setText(getString(R.string.pay_pwd));
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        // The button starts disabled, and its click listener is attached only by the text watcher
        // once the password reaches 8 characters.
        steps.setClickable(false);
        backBtn.setOnClickListener(new MyListener());
        payPwd.addTextChangedListener(new TextWatcher() {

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
                // Length is checked after every edit. At 8 or more characters the button gets a
                // listener and turns white. Dropping back to 7, e.g. after a delete, makes it
                // unclickable and dark green again, while the listener stays attached.
                if (s.toString().length() >= 8) {
                    steps.setOnClickListener(new MyListener());
                    steps.setClickable(true);
                    steps.setTextColor(getResources().getColor(
                            R.color.app_white));
                } else {
                    steps.setClickable(false);
                    steps.setTextColor(getResources().getColor(
                            R.color.btn_font_dark_green));
                }
            }
        });
    }

    private void request() {
        // With no connection only a toast is shown and nothing is sent.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000)
                    .show();
        } else {
            // param and value are parallel lists: each name is added together with its value at
            // the same position, so the add calls must stay paired in this order.
            initArray();
            param.add("oauth_token");
            value.add(myApp.getLandParam().getOauth_token());
            param.add("uid");
            value.add(myApp.getLandParam().getUid());
            param.add("money");
            value.add(money);
            param.add("paypassword");
            value.add(payPwd.getText().toString());
            param.add("bank_id");
            value.add(bankId);
            progressDialog = dia.getLoginDialog(context,
                    getString(R.string.dialog_msg));
            progressDialog.show();
            System.out.println(money + "钱" + bankId + "银行卡Id");
            HttpApi.generalRequest(BaseParam.URL_INVEST_TONEWCASH,
                    new HttpApi.HttpRequestListener<String>() {

                        @Override
                        public void requestListener(String result) {
                            // The progress dialog is dismissed first, whatever the outcome.
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // optInt gives 0 when res_code is absent or not a number, so such
                                // a reply takes the resCode 0 branch. If res_msg is also missing,
                                // getString throws and the catch shows the network error. Codes
                                // other than 0, 1, 3 and 4 only close the progress dialog.
                                int resCode = jsonObject.optInt("res_code");
                                if (resCode == 1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("bankName", bankName);
                                    intent.putExtra("money", money);
                                    intent.putExtra("bankNumber", bankNumber);
                                    intent.setClass(context,
                                            WithdrawalDetailsAct.class);
                                    startActivity(intent);
                                    // The withdrawal screen held in BaseParam.WITHDRAWALACT is
                                    // finished as well, so leaving the details screen returns to
                                    // neither it nor this one.
                                    if (BaseParam.WITHDRAWALACT != null) {
                                        BaseParam.WITHDRAWALACT.finish();
                                    }
                                    finish();
                                } else if (resCode == 3) {
                                    // Code 3 calls requestRefresh, and its listener runs request()
                                    // again, which rebuilds every parameter from the current
                                    // fields and password.
                                    requestRefresh(context,
                                            new MyActivity.RefreshListener() {
                                                @Override
                                                public void refreshListener() {
                                                    request();
                                                }
                                            });
                                } else if (resCode == 4) { // 签名失效
                                    overdueDialog = dia.getOverdueDialog(context);
                                    overdueDialog.show();
                                } else if (resCode == 0) {
                                    AppTools.getToast(context,
                                            jsonObject.getString("res_msg"));
                                }
                            } catch (Exception e) {
                                AppTools.getToast(context,
                                        getString(R.string.network_err));
                            }

                        }
                    }, param, value, true, false);
        }
    }

    private class MyListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.pay_btn_steps: // 下一步
                // Bank and amount data are read from the Intent at click time, so each click
                // resends the values this activity was started with.
                Intent intent = getIntent();
                bankId = intent.getStringExtra("bankId");
                money = intent.getStringExtra("money");
                bankName = intent.getStringExtra("bankName");
                bankNumber = intent.getStringExtra("bankNumber");
                request();
                break;
            case R.id.include_iv_left: // 返回
                finish();
                break;
            default:
                break;
            }
        }
        
    }
}
