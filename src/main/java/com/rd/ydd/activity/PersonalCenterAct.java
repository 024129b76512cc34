/*
 * Shows the user's personal-center screen and routes taps to the account, password, bank card,
 * auto-bid, borrowing, recharge, withdrawal, announcement and "other" screens. On create it sends
 * three server requests: assets/basic info, bank list and real-name info. Each stores its parsed
 * result in BaseParam static fields and sets a loaded flag. The click handler checks those flags
 * and sends the request again with a progress dialog when data is missing, so the user has to tap
 * again once it loads. Tapping the avatar opens a bottom dialog to pick a gallery image or take a
 * photo. onActivityResult sends either one through CropImageActivity, and requestToImage uploads
 * the cropped file and shows it.
 */
package com.rd.ydd.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ydd.R;
import com.rd.ydd.activity.center.AccountAct;
import com.rd.ydd.activity.center.AnnouncementAct;
import com.rd.ydd.activity.center.AutomaticBidAct;
import com.rd.ydd.activity.center.BankCardAct;
import com.rd.ydd.activity.center.ChangePwdAct;
import com.rd.ydd.activity.center.MyBorrowAct;
import com.rd.ydd.activity.center.OtherAct;
import com.rd.ydd.activity.center.RechargeAct;
import com.rd.ydd.activity.center.WithdrawalAct;
import com.rd.ydd.crop.CropImageActivity;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.tools.ImageAsyncTask;
import com.rd.ydd.view.RoundImageView;
import com.rd.ydd.vo.AssetDetailsParam;
import com.rd.ydd.vo.BankListParam;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.RealInfoParam;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  类说明    个人中心页面
 */
@SuppressLint("ShowToast") 
public class PersonalCenterAct extends MyActivity{ 
	
	private static final String TAG="PersonalCenterAct";
	private Context context=this;
	
	private TextView title,other,withdrawal,recharge,cardNumber;
	private ImageView leftIv;
	private LinearLayout accountLl,passwordLl,cardLl,automaticLl,borrowLl;
	private RoundImageView pic_head;
	
	private Dialog overdueDialog = null;
	
	/**
	 * Number of cards in the last successful bank_list response. Withdrawal is refused while it is
	 * 0.
	 */
	private int bankNumber=0;
	/**
	 * Each flag becomes true only when its request succeeds and never goes back to false. While a
	 * flag is false, the click handler sends the request instead of opening the screen. isCard
	 * also decides whether requestCard reacts to res_code 3 and 4.
	 */
	private boolean isAssets=false,isRealInfo=false,isCard=false;
	private TextView tv_username;
	
	/**
	 * Every avatar ImageAsyncTask started by requestAssetsInfo is added here. Nothing in this
	 * class removes or reads the entries.
	 */
	private List<AsyncTask<Object[],Void,Bitmap>> listAsyncTask=new ArrayList<AsyncTask<Object[],Void,Bitmap>>();
	private Dialog picChooseDialog;
	/**
	 * Path of the cropped image returned by CropImageActivity. requestToImage uploads this file
	 * and then decodes it from disk on success.
	 */
	private String path;
	
	/**裁剪结束*/
	private static final int FLAG_MODIFY_FINISH=7;
	/**相册中获取图片*/
	private static final int FLAG_CHOOSE_IMG=5;
	/**拍照获取图片*/
	private static final int FLAG_CHOOSE_PHONE=6;
	/**本地临时存储图片名称*/
	private static String localTempImageFileName="";
	
	/**
	 * Evaluated once when the class loads. Camera photos are written under FILE_PIC_SCREENSHOT,
	 * and the FLAG_CHOOSE_PHONE result rebuilds the file from the same directory.
	 */
	public static final File FILE_SDCARD=Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL=new File(FILE_SDCARD,BaseParam.IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT=new File(FILE_LOCAL,"images/screenshots");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_center);
		// 拍照期间进程可能被回收: 取回照片文件名
		if (savedInstanceState != null) {
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName");
		}
		// Views must be bound before the requests start, because their callbacks write to
		// tv_username, pic_head and cardNumber. The three requests pass false, so no progress
		// dialog appears at startup.
		initView();
		requestAssetsInfo(false);
		requestCard(false);
		requestRealInfo(false);
	}

	/**
	 * <p>
	 * 初始化页面
	 */
	private void initView() {
		accountLl=(LinearLayout)findViewById(R.id.personal_ll_account);
		passwordLl=(LinearLayout)findViewById(R.id.personal_ll_password);
		cardLl=(LinearLayout)findViewById(R.id.personal_ll_card);
		automaticLl=(LinearLayout)findViewById(R.id.personal_ll_automatic);
		borrowLl=(LinearLayout)findViewById(R.id.personal_ll_borrow);
		title=(TextView)findViewById(R.id.include_tv_title);
		leftIv=(ImageView)findViewById(R.id.include_iv_left);
		other=(TextView)findViewById(R.id.include_tv_right);
		withdrawal=(TextView)findViewById(R.id.personal_tv_withdrawal);
		cardNumber=(TextView)findViewById(R.id.personal_tv_bank_number);
		recharge=(TextView)findViewById(R.id.personal_tv_recharge);
		tv_username=(TextView)findViewById(R.id.personal_tv_name);
		
		other.setText(getString(R.string.other));
		title.setText(getString(R.string.personal_center));
		leftIv.setBackgroundResource(R.drawable.btn_msg_style);
		pic_head=(RoundImageView) findViewById(R.id.personal_iv_head);
		pic_head.outPad=10;
		
		// A separate MyListener is created for each view. Any single instance would work the same
		// way, since onClick dispatches only on the view id.
		pic_head.setOnClickListener(new MyListener());
		accountLl.setOnClickListener(new MyListener());
		passwordLl.setOnClickListener(new MyListener());
		cardLl.setOnClickListener(new MyListener());
		automaticLl.setOnClickListener(new MyListener());
		borrowLl.setOnClickListener(new MyListener());
		leftIv.setOnClickListener(new MyListener());
		withdrawal.setOnClickListener(new MyListener());
		other.setOnClickListener(new MyListener());
		recharge.setOnClickListener(new MyListener());
	}

	/**
	 * 
	 * 类说明   处理界面监听
	 *
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One Intent is built per click; each case that navigates sets its target class before
			// starting it.
			Intent intent=new Intent();
			switch (v.getId()) {
			case R.id.personal_iv_head:
				showPicChooseDialog();
				break;
			case R.id.personal_tv_recharge:
				intent.setClass(context, RechargeAct.class);
				startActivity(intent);
				break;
			case R.id.personal_tv_withdrawal://提现
				// Withdrawal passes three checks in order: assets loaded, cards loaded, at least
				// one card. For example, with isAssets and isCard true but bankNumber 0, only the
				// add-card toast is shown. A failed load check sends the request and breaks, so
				// nothing opens on that tap.
				if(!isAssets){
					requestAssetsInfo(true);
					break;
				}
				if(!isCard){
					requestCard(true);
					break;
				}
				if(bankNumber==0){
					AppTools.getToast(context, getString(R.string.hint_add_bank_card));
					break;
				}
				intent.setClass(context, WithdrawalAct.class);
				startActivity(intent);
				break;
			case R.id.personal_ll_account://账户设置
				if(!isRealInfo){
					requestRealInfo(true);
					break;
				}
				intent.setClass(context, AccountAct.class);
				startActivity(intent);
				break;
			case R.id.personal_ll_password://修改密码
				intent.setClass(context, ChangePwdAct.class);
				startActivity(intent);
				break;
			case R.id.personal_ll_card://银行卡
				// This branch has no break, so the name_status check below runs on the same tap
				// even while the real-info request is still pending.
				if(!isRealInfo){
					requestRealInfo(true);
				}
				// Only name_status 1 lets the user continue to the bank card check. Any other
				// value shows the attestation hint and stops.
				if(BaseParam.REALINFOPARAM.getName_status()!=1){
					AppTools.getToast(context, getString(R.string.hint_account_attestation));
					break;
				}
				if(!isCard){
					requestCard(true);
					break;
				}
				intent.setClass(context, BankCardAct.class);
				startActivity(intent);
				break;
			case R.id.personal_ll_automatic://自动投标
				intent.setClass(context, AutomaticBidAct.class);
				startActivity(intent);
				break;
			case R.id.personal_ll_borrow://我的借款
				if(!isAssets){
					requestAssetsInfo(true);
					break;
				}
				intent.setClass(context, MyBorrowAct.class);
				startActivity(intent);
				break;
			case R.id.include_iv_left:
				intent.setClass(context, AnnouncementAct.class);
				startActivity(intent);
				break;
			case R.id.include_tv_right://其他
				intent.setClass(context, OtherAct.class);
				startActivity(intent);
				break;
			}
		}
	}
	
	private void showPicChooseDialog(){
		// A new dialog is built on every avatar tap. The field is reassigned, so the button
		// listeners below dismiss the dialog that is currently shown.
		picChooseDialog=new Dialog(this, R.style.pic_choose_dialog_progress);
		View view=LayoutInflater.from(context).inflate(R.layout.pic_choose_dialog, null);
		
		Button mImg=(Button)view.findViewById(R.id.choose_img);
		mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picChooseDialog.dismiss();
				Intent intent=new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*"); 
				startActivityForResult(intent, FLAG_CHOOSE_IMG);
			}
		});
		Button mPhone=(Button)view.findViewById(R.id.choose_phone);
		mPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picChooseDialog.dismiss();
				// The camera opens only when external storage is mounted, because the photo is
				// written there. Otherwise the tap only dismisses the dialog.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					try {
						localTempImageFileName="";
						// The name is the current time in milliseconds plus ".png". It is kept in
						// the static field so the FLAG_CHOOSE_PHONE branch can find the same file.
						localTempImageFileName=String.valueOf((new Date()).getTime())+".png";
						File filePath=FILE_PIC_SCREENSHOT;
						if(!filePath.exists()){
							filePath.mkdirs();
						}
						Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File f=new File(filePath, localTempImageFileName);
						Uri u=Uri.fromFile(f);
						intent.putExtra("orientation", 0);
						// EXTRA_OUTPUT tells the camera app to write the full image to this file
						// URI. For that reason the FLAG_CHOOSE_PHONE result ignores the returned
						// Intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						// If no activity handles the capture intent, the ActivityNotFoundException
						// is caught and nothing more happens.
						startActivityForResult(intent, FLAG_CHOOSE_PHONE);
					} catch (ActivityNotFoundException e) {
					}
				}
			}
		});
		Button mCancel=(Button)view.findViewById(R.id.choose_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picChooseDialog.dismiss();
			}
		});
		
		Window window=picChooseDialog.getWindow();
		window.setContentView(view);
		// Bottom gravity, full width and wrap-content height make the dialog slide up as a sheet
		// from the screen bottom.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popup_anim_style);
		
		picChooseDialog.setCanceledOnTouchOutside(true);
		picChooseDialog.show();
	}
	
	@SuppressLint("ShowToast") @Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		// Each of the three request codes is handled only with RESULT_OK. A cancelled pick, photo
		// or crop falls through and does nothing.
		if (requestCode==FLAG_CHOOSE_IMG&&resultCode==RESULT_OK) {
			if(data!=null){
				Uri uri=data.getData();
				// A URI with an authority is resolved by querying its MediaStore DATA column to
				// get a file path. A URI without an authority is treated as a file path and passed
				// on as-is.
				if(!TextUtils.isEmpty(uri.getAuthority())){
					Cursor cursor=getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
					if(null==cursor){
						Toast.makeText(context, getString(R.string.none_picture), 0).show();
						return;
					}
					// An empty cursor has no row to read, so it is closed and treated like a
					// missing picture.
					if (!cursor.moveToFirst()) {
						cursor.close();
						Toast.makeText(context, getString(R.string.none_picture), 0).show();
						return;
					}
					String path=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Log.i(TAG, "path="+path);
					
					Intent intent=new Intent(this, CropImageActivity.class);
					intent.putExtra("path",path);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}else{
					Log.i(TAG, "path="+uri.getPath());
					Intent intent=new Intent(this, CropImageActivity.class);
					intent.putExtra("path",uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		}else if(requestCode==FLAG_CHOOSE_PHONE&&resultCode==RESULT_OK){
			// The photo path is rebuilt from the directory and the saved file name. This needs
			// localTempImageFileName to still hold the name used when the camera was launched.
			File f=new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent=new Intent(this, CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		}else if(requestCode==FLAG_MODIFY_FINISH&&resultCode==RESULT_OK&&data!=null){
			// CropImageActivity returns the cropped file location in the "path" extra, which
			// becomes the upload source.
			path=data.getStringExtra("path");
			System.out.println("zuihou "+path);
			requestToImage();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("localTempImageFileName", localTempImageFileName);
	}

	/**
	 * <p>
	 * 调取接口、添加头像
	 */
	private void requestToImage() {
		// The upload is skipped with a network error toast when AppTools reports no connection.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			// Entries are added in pairs, so param and value stay index-aligned: oauth_token, uid,
			// then the local photo path.
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("photo");
			value.add(path);
			HttpApi.generalRequestToImage("account/toimage.html", new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					Bitmap bitmap = null;
					try {
						JSONObject jsonObject=new JSONObject(result);
						// On res_code 1 the avatar shows the local file just uploaded, decoded
						// from path rather than downloaded again. The image drawable is cleared
						// first so the background bitmap is visible. Any other code shows res_msg,
						// and any exception, including a JSON parse failure, shows the network
						// error toast.
						if (jsonObject.optInt("res_code")==1) {
							bitmap = BitmapFactory.decodeFile(path);
							pic_head.setImageDrawable(null);
							pic_head.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}else {
							AppTools.getToast(context, jsonObject.getString("res_msg"));
						}
						
					} catch (Exception e) {
						AppTools.getToast(context, getString(R.string.network_err));
					}
				}
			}, param, value);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate too, so the bank list is requested twice at startup. It also
		// refreshes the card count when the user returns from the card screens.
		requestCard(false);
	}

	/**
	 * <p>
	 * 调去银行卡接口
	 */
	private void requestCard(final boolean isShow) {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		// isShow is true only for click-triggered retries. The dialog goes into the shared
		// progressDialog field, which each callback dismisses if showing.
		if(isShow){
			progressDialog=dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest(BaseParam.URL_BANK_LIST, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				System.out.println(result);
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int res_code = jsonObject.optInt("res_code");
					// res_code 1 and 5 are both parsed as a card list. For example, a bank_list of
					// 2 entries sets bankNumber to 2 and shows "2" followed by the unit_sheet
					// string.
					if (res_code == 1||res_code==5) {
						JSONArray jsonArray=jsonObject.getJSONArray("bank_list");
						List<BankListParam> param=new ArrayList<BankListParam>();
						bankNumber=jsonArray.length();
						for (int i = 0; i <jsonArray.length(); i++) {
							JSONObject jObject=jsonArray.getJSONObject(i);
							Gson gson=new Gson();
							System.out.println(jObject);
							BankListParam acParams=gson.fromJson(jObject.toString(),BankListParam.class);
							param.add(acParams);
						}
						cardNumber.setText(bankNumber+getString(R.string.unit_sheet));
						// The freshly parsed list replaces BaseParam.PARAM as a whole, and isCard
						// is then set true.
						BaseParam.PARAM=param;
						isCard=true;
					} else if (res_code == 3) {
						// Codes 3 and 4 are acted on only after one successful load. Before that,
						// they leave the screen unchanged with no message.
						if(isCard){
							requestRefresh(context, new RefreshListener() {
								@Override
								public void refreshListener() {
									requestCard(false);
								}
							});
						}
					}else if (res_code == 4) {
						if(isCard){
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						}
					} else if (res_code == 0) {
						Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, param, value, true, false);
	}
	
	/**
	 * <p>
	 * 调取基本信息接口
	 * @param isShow 是否显示加载框
	 */
	private void requestAssetsInfo(final boolean isShow) { 
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			if(isShow){
				progressDialog=dia.getLoginDialog(context,getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi.generalRequest(BaseParam.URL_BASIC, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					try {
						System.out.println(result);
						JSONObject jsonObject = new JSONObject(result);
						int res_code = jsonObject.optInt("res_code");
						if (res_code == 1) {
							Gson gson=new Gson();
							// The whole response body, not a nested object, is mapped to
							// AssetDetailsParam. The username and usable balance are copied into
							// BaseParam statics.
							AssetDetailsParam param=gson.fromJson(result, AssetDetailsParam.class);
							BaseParam.USER_NAME=param.getUsername();
							tv_username.setText(BaseParam.USER_NAME);
							BaseParam.USER_ACC_USEMONEY=param.getAcc_usemoney();
							pic_head.setImageDrawable(null);
							// The avatar URL is loaded asynchronously: the task receives one row
							// pairing the target view with the URL.
							listAsyncTask.add(new ImageAsyncTask(context).
									execute(new Object[][]{
											{pic_head,param.getAvatar_url()}
							}));
							isAssets=true;
						} else if (res_code == 3) {
							// Unlike requestCard, res_code 3 here always calls requestRefresh, and
							// the callback repeats the request without a dialog.
							requestRefresh(context, new RefreshListener() {
								@Override
								public void refreshListener() {
									requestAssetsInfo(false);
								}
							});
						}else if (res_code == 4) {
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						} else if (res_code == 0) {
							Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
						}
						
					} catch (Exception e) {
						// Any exception while parsing or applying the response shows the http_err
						// toast. isAssets stays false, so the next protected tap sends the request
						// again.
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
					}
				}
			}, param, value, true, true);
		}
	}
	
	/**
	 * 调取  账户设置接口
	 */
	private void requestRealInfo(final boolean isShow) {
		// This request has no connectivity check and never reads res_code. Success depends only on
		// the response containing a real_info object.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		if(isShow){
			progressDialog=dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest(BaseParam.URL_REAL_INFO, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				System.out.println(getString(R.string.personal_center)+result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// real_info must be a JSON object. If it is missing or null, a JSONException
					// leaves isRealInfo false.
					JSONObject jsonObject2=jsonObject.getJSONObject("real_info");
					Gson gson=new Gson();
					RealInfoParam realParam=gson.fromJson(jsonObject2.toString(), RealInfoParam.class);
					// The bank card click reads this static to check name_status. isRealInfo is
					// set only after the assignment succeeds.
					BaseParam.REALINFOPARAM=realParam;
					isRealInfo=true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param, value, true, true);
	}

}
