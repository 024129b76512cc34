/*
 * Builds the app's dialogs in dialogStyle: a non-cancelable loading dialog with a message, a
 * general hint dialog with OK and an optional cancel, and an expired-login dialog built on the
 * hint dialog that clears the login and opens LoginAct. Callers get each dialog back unshown and
 * call show themselves.
 */
package com.rd.ydd.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.activity.LoginAct;
import com.rd.ydd.custom.MyApplication;

/**
 * 对话框: 加载中, 登录失效, 提示
 */
public class GetDialog {

	/** 加载中 */
	public Dialog getLoginDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.loading_dialog);
		((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).setText(msg);
		dialog.setCancelable(false);
		return dialog;
	}

	/** 登录失效: 清除登录信息, 去登录 */
	public Dialog getOverdueDialog(final Context context) {
		// One-element array because the click listener must reach the dialog, which only exists
		// after getHintDialog returns.
		final Dialog[] dialog = new Dialog[1];
		dialog[0] = getHintDialog(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog[0].dismiss();
				((MyApplication) context.getApplicationContext()).setLandParam(null);
				context.startActivity(new Intent(context, LoginAct.class));
			}
		}, context.getString(R.string.login_overdue), false);
		// Not cancelable, so the back key cannot skip clearing the login.
		dialog[0].setCancelable(false);
		return dialog[0];
	}

	/** 提示: 确定执行 listener, showCancel 为 true 时显示取消 */
	public Dialog getHintDialog(Context context, View.OnClickListener listener, String msg, boolean showCancel) {
		final Dialog dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialog_hint);
		((TextView) dialog.findViewById(R.id.dialog_tv_hint)).setText(msg);
		// OK runs only the caller's listener; this dialog does not dismiss itself on OK, so the
		// listener has to.
		dialog.findViewById(R.id.dialog_btn_ensure).setOnClickListener(listener);
		View cancel = dialog.findViewById(R.id.dialog_btn_cancel);
		// GONE hides cancel without leaving a gap in the layout.
		cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
