/*
 * Lets the user apply for a higher limit by picking a type, entering an amount, an explanation and
 * a remark. On creation it builds a bottom list dialog and requests the available types, whose
 * reply fills that dialog's list. Tapping a type stores its id. The submit button checks the
 * fields in order and posts them to BaseParam.URL_INVEST_LIMIT_BORROW. A success reply closes the
 * screen; any other reply toasts its res_msg.
 */
package com.rd.ydd.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.ydd.R;
import com.rd.ydd.adapter.DialogListAdapter;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BankParam;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.CommonParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 增加额度
 */
public class RapidApplyAct extends MyActivity {
    private TextView title; // 标题
    private ImageView backBtn; // 返回键
    private TextView submit; // 提交
    private LinearLayout dialogBtn; // 点击显示类型列表
    private TextView userName; // 用户名
    private TextView type; // 类型
    private EditText money; // 金额
    private EditText remark; // 备注
    private EditText explain; // 说明
    private DialogListAdapter listViewAdapter; // 适配器
    /**
     * The adapter is built over this same list object, so setData changes it in place instead of
     * replacing it.
     */
    private List<BankParam> listItems; // 数据源
    private Dialog dialog; // 列表
    private ListView listView; // 列表
    private Context context = this;
    /**
     * Stays null until a type is tapped in the list, and submit refuses to send while it is null.
     */
    private String typeId; // 类型ID
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rapid_apply);
        initView();
        // initList must run before requestType, because the reply's setData writes into listItems
        // and the adapter that initList creates.
        initList();
        requestType();
    }

    /** 初始化控件 */
    private void initView() {
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        title = (TextView) findViewById(R.id.include_tv_title);
        submit = (TextView) findViewById(R.id.include_tv_right);
        userName = (TextView) findViewById(R.id.rapid_tv_user_name);
        type = (TextView) findViewById(R.id.rapid_tv_type);
        money = (EditText) findViewById(R.id.rapid_et_money);
        remark = (EditText) findViewById(R.id.rapid_et_remark);
        explain = (EditText) findViewById(R.id.rapid_et_explain);
        dialogBtn = (LinearLayout) findViewById(R.id.rapid_ll_dialog);
        
        userName.setText(BaseParam.USER_NAME);
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        title.setText(getString(R.string.rapid_apply));
        submit.setText(getString(R.string.submit));
        
        backBtn.setOnClickListener(new MyListener());
        submit.setOnClickListener(new MyListener());
        dialogBtn.setOnClickListener(new MyListener());
    }

    /** 初始化列表 */
    private void initList() {
        // The dialog is built once here and afterwards only shown or cancelled, so its list keeps
        // whatever items were last loaded.
        dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setContentView(R.layout.dialog_bank);
        // 获取对话框当前的参数值
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 显示在底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        // Makes the bottom sheet as wide as the screen, with a fixed height of 600 pixels, by
        // editing the LayoutParams object returned by getAttributes.
        lp.width = d.getWidth(); // 宽度为屏宽
        lp.height = 600;
        listView = (ListView) dialog.findViewById(R.id.listview);
        listItems = new ArrayList<BankParam>();
        listViewAdapter = new DialogListAdapter(context,listItems);
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the tapped item's name to the type label and its id to typeId, then
                // closes the dialog.
                type.setText(listItems.get(position).getName());
                typeId = listItems.get(position).getId();
                dialog.cancel();
            }
        });
    }
    /** 提交 */
    private void requestApply() {
        // The inherited param and value lists are shared by both requests in this activity, so
        // each request calls initArray before adding its name/value pairs at matching positions.
        initArray();
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        param.add("limit_type");
        // The chosen type id is sent as limit_type, the amount text as account, the explanation as
        // content and the remark as remark. The remark is never checked and may be empty.
        value.add(typeId);
        param.add("account");
        value.add(money.getText().toString());
        param.add("content");
        value.add(explain.getText().toString());
        param.add("remark");
        value.add(remark.getText().toString());
        HttpApi.generalRequest(BaseParam.URL_INVEST_LIMIT_BORROW, new HttpApi.HttpRequestListener<String>() {

            @Override
            public void requestListener(String result) {
                System.out.println(result);
                try {
                    Gson gson = new Gson();
                    CommonParam json = gson.fromJson(result, CommonParam.class);
                    // Only res_code "1" counts as success. A result that is not valid JSON, or has
                    // no res_code, shows the network error.
                    if (json.getRes_code().equals("1")) {
                        // On success the screen closes and the success toast is shown.
                        finish();
                        AppTools.getToast(context, getString(R.string.hint_apply_succe));
                    } else {
                        AppTools.getToast(context, json.getRes_msg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppTools.getToast(context, getString(R.string.http_err));
                }
            }
        }, param, value, true, false);

    }
    /** 获取类型 */
    private void requestType() {
        initArray();
        param.add("type");
        // Asks for the types for limitapp; the reply's borrow_type array fills the picker.
        value.add("limitapp");
        HttpApi.generalRequest(BaseParam.URL_COMMON_BORROW_TYPE, new HttpApi.HttpRequestListener<String>() {

            @Override
            public void requestListener(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // If the borrow_type array is missing or badly formed, the whole list is
                    // dropped. The picker keeps its old items and the network error is shown.
                    JSONArray jsonArray = json.getJSONArray("borrow_type");
                    System.out.println(result + getString(R.string.rapid_apply));
                    List<BankParam> params = new ArrayList<BankParam>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonChild = jsonArray.getJSONObject(i);
                        Gson gson = new Gson();
                        // Each array element is mapped by Gson to a BankParam through its JSON
                        // text. An element that is not an object makes getJSONObject throw, and
                        // the catch then drops the whole list.
                        BankParam param = gson.fromJson(jsonChild.toString(), BankParam.class);
                        params.add(param);
                    }
                    setData(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppTools.getToast(context, getString(R.string.http_err));
                }
            }
        }, param, value, true, false);
    }
    /** 设置列表信息 */
    private void setData(List<BankParam> params) {
        // Clears and refills the shared list, then notifies the adapter so the dialog shows the
        // new items; an empty reply list leaves the picker empty.
        listItems.clear();
        for (BankParam param : params) {
            listItems.add(param);
        }
        listViewAdapter.notifyDataSetChanged();
    }

    /** 控件点击事件 */
    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.include_iv_left: // 返回
                finish();
                break;
            case R.id.rapid_ll_dialog: // 显示类型列表
                dialog.show();
                break;
            case R.id.include_tv_right: // 提交
                // Checks run in order: a chosen type, then a non-empty amount, then the
                // explanation. The amount is only checked for being non-empty, not for being a
                // number.
                if (typeId == null) {
                    AppTools.getToast(context, getString(R.string.hint_apply_type));
                } else if (money.getText().toString().length() == 0) {
                    AppTools.getToast(context, getString(R.string.hint_add_money));
                } else if (explain.getText().toString().length() > 5 || explain.getText().toString().length() == 0) {
                    if (explain.getText().toString().length() == 0) {
                        AppTools.getToast(context, getString(R.string.hint_content_empty));
                    } else {
                        requestApply();
                    }
                } else {
                    AppTools.getToast(context, getString(R.string.hint_content_short));
                }
                break;
            default:
                break;
            }
        }

    }
}
