/*
 * Backs a repayment list whose rows slide sideways to reveal a repay action, and sends the
 * repayment request for the row the user confirms. getView binds each record and gives each newly
 * inflated row a touch listener and a scroll listener on its MyHorizontalScrollView. The touch
 * listener snaps the row open or shut after a swipe, and the scroll listener shows the action only
 * when the row is fully open. Bound holders are collected in views so that closeRight can shut
 * open rows. The request uses the RecordRefundAct's param and value lists, progress dialog, page
 * field and request methods.
 */
package com.rd.ydd.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ydd.R;
import com.rd.ydd.activity.RecordRefundAct;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.popup.GetDialog;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.view.MyHorizontalScrollView;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.RecordRefundParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ShowToast") public class RefundSwipeAdapter extends BaseAdapter {
	private List<RecordRefundParam> listItems;
	private LayoutInflater listContainer;
	private Context context;
	/**
	 * Compared with each row's horizontal scroll offset in onScrollChanged; the first inflation
	 * overwrites 10000 with item_bottom_tv's layout width, and all rows share that one value.
	 */
	private int rightWidth = 10000;
	private RecordRefundAct recordRefundAct;
	/**
	 * Holders appended by getView on each bind, walked by closeRight and emptied in
	 * notifyDataSetChanged.
	 */
	private List<ListItemView> views = new ArrayList<ListItemView>();
	private GetDialog dia=new GetDialog();
	/**
	 * hintDialog is reassigned on each action click so that the confirm listener can dismiss the
	 * dialog it belongs to; overdueDialog holds the dialog shown for result code 4.
	 */
	private Dialog hintDialog = null, overdueDialog = null;
	
	public RefundSwipeAdapter(Context context,RecordRefundAct activity, List<RecordRefundParam> list) {
		this.context = context;
		listContainer = LayoutInflater.from(activity);	//创建视图容器并设置上下文
		listItems = list;
		recordRefundAct=activity;
	}
	public List<RecordRefundParam> getlist(){
		return listItems;
	}
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView holder = null;
		if(convertView == null) {
			holder = new ListItemView();
			convertView = listContainer.inflate(R.layout.listitem_refund, null);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.item_content);
			// The content is stretched to BaseParam.mWinwidth, so the bottom view sits beyond that
			// width and is reached by scrolling the row.
			holder.ll_content.getLayoutParams().width = BaseParam.mWinwidth;
			holder.bottom_tv = (TextView) convertView.findViewById(R.id.item_bottom_tv);
			rightWidth = holder.bottom_tv.getLayoutParams().width;
			holder.hsrv = (MyHorizontalScrollView) convertView.findViewById(R.id.item_hsrv);
			// Listeners are attached once per inflated row and keep that row's holder, so they
			// still act on the right views after the row is recycled.
			holder.hsrv.setOnTouchListener(new MyOnTouchListener(holder));
			holder.hsrv.setOnScrollListener(new MyOnHorizontalScrollListener(holder));
			holder.title = (TextView) convertView.findViewById(R.id.example_row_tv_recordrefunTitle);
			holder.mBackEdit = ((TextView) convertView.findViewById(R.id.example_row_b_action_3));
			holder.backview1=convertView.findViewById(R.id.back);
			holder.time = ((TextView) convertView.findViewById(R.id.example_row_tv_recordrefuntime));
			holder.money = ((TextView) convertView.findViewById(R.id.example_row_tv_recordrefunMoney));
			holder.lixi = ((TextView) convertView.findViewById(R.id.example_row_tv_recordrefunLixi));
			holder.statusZhi = ((TextView) convertView.findViewById(R.id.example_row_tv_recordrefunstatusZhi));
			holder.statusImage = ((ImageView) convertView.findViewById(R.id.example_row_tv_recordrefunstatusImage));
			holder.statusJiantou = ((ImageView) convertView.findViewById(R.id.example_row_tv_recordrefunstatusJiantou));
			convertView.setTag(holder);
		} else {
			holder = (ListItemView) convertView.getTag();
		}
		holder.title.setText(listItems.get(position).getBorrow_name().toString());
		holder.time.setText(AppTools.timestampToDate3(listItems.get(position).getRepayment_time()));
		holder.money.setText(listItems.get(position).getRepayment_account().toString());
		holder.lixi.setText(getResources().getString(R.string.interest)+listItems.get(position).getInterest().toString()+getResources().getString(R.string.unit_yuan));
		// The listener is replaced on each bind so that it captures the current position;
		// confirming the hint dialog dismisses it and repays the record at that position.
		holder.mBackEdit.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				hintDialog = dia.getHintDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
						requestToRepayment(listItems.get(position));
					}
				}, recordRefundAct.getString(R.string.plan_btn_text), false);
				hintDialog.show();
			}
		});
		// Only status "0" sets isScroll true and lets the row swipe open. "1" and "2" lock the
		// row, and "1" also gets the succeed icon and a different arrow image.
		if (listItems.get(position).getStatus().toString().equals("0")) {
			holder.statusZhi.setText(getResources().getStringArray(R.array.state_refund)[0]);
			holder.statusImage.setBackgroundResource(R.drawable.log_status_waiting);
			holder.statusJiantou.setBackgroundResource(R.drawable.repayment_item_right);
			holder.isScroll = true;
		}else if (listItems.get(position).getStatus().toString().equals("1")) {
			holder.statusZhi.setText(getResources().getStringArray(R.array.state_refund)[1]);
			holder.statusImage.setBackgroundResource(R.drawable.log_status_succeed);
			holder.statusJiantou.setBackgroundResource(R.drawable.yh);
			holder.isScroll = false;
		}else if (listItems.get(position).getStatus().toString().equals("2")) {
			holder.statusZhi.setText(getResources().getStringArray(R.array.state_refund)[2]);
			holder.statusImage.setBackgroundResource(R.drawable.log_status_waiting);
			holder.statusJiantou.setBackgroundResource(R.drawable.repayment_item_right);
			holder.isScroll = false;
		}
		views.add(holder);
		return convertView;
	}
	
	public final class ListItemView {
		public TextView title,time,money,lixi,statusZhi,bottom_tv,mBackEdit;
		public ImageView statusImage,statusJiantou;
		public LinearLayout ll_content;
		public View backview1;
		public MyHorizontalScrollView hsrv;
		public boolean isScroll = false;public boolean isOpen = false;
		/**
		 * Snaps an open row back to its left edge and clears isOpen; a row that is already shut is
		 * left alone.
		 */
		public void closeRight(){
			if(isOpen){
				hsrv.fullScroll(ScrollView.FOCUS_LEFT);
				isOpen = false;
			}
		}
	}
	
	private Resources getResources(){
		return context.getResources();
	}
	protected class MyOnTouchListener implements View.OnTouchListener {
		ListItemView holder;
		/**
		 * Zero marks "no value" for both coordinates, so a touch whose down or up lands exactly at
		 * x 0 is not treated as a swipe.
		 */
		float downX = 0, upX = 0;
		Boolean isLeft = true;
		
		public MyOnTouchListener(ListItemView view) {
			this.holder = view;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A new gesture clears upX, so the check below runs only once its own UP arrives.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				upX = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX();
				break;
			}
			if(downX != 0 && upX != 0){
				
				// For down 300 and up 200 the difference is 100, which is more than 50, and isLeft
				// becomes false, so the posted snap opens the row if it is swipeable. A move from
				// 300 to 260 stays under the threshold, and the row stays where the scroll view
				// left it.
				if(downX-upX>0) isLeft = false;else isLeft = true;
				if(Math.abs(downX-upX)>50){
					// post queues the snap on the UI thread, so it runs after the current touch
					// event has been handled.
					holder.hsrv.post(new Runnable() {
						@Override
						public void run() {
							if (!isLeft && holder.isScroll) {
								// Closes every other open row before opening this one, so only one
								// row stays open at a time; a locked row slides back shut.
								closeRight();
								holder.hsrv.fullScroll(ScrollView.FOCUS_RIGHT);
								holder.isOpen = true;
							} else {
								holder.hsrv.fullScroll(ScrollView.FOCUS_LEFT);
								holder.isOpen = false;
							}
						}
					});
				}
			}
			// Returning false leaves the event to the scroll view, so it still scrolls while the
			// finger moves.
			return false;
		}
	}
	
	protected class MyOnHorizontalScrollListener implements MyHorizontalScrollView.OnHorizontalScrollListener {
		Boolean isback = false;
		ListItemView holder;
		public MyOnHorizontalScrollListener(ListItemView view) {
			this.holder = view;
		}
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// The action is visible only at an offset exactly equal to rightWidth, the fully open
			// position. Elsewhere it is INVISIBLE for swipeable rows, keeping its space, and GONE
			// for locked rows.
			if (l == rightWidth) {
				holder.mBackEdit.setVisibility(View.VISIBLE);
			}else if (holder.isScroll){
				holder.mBackEdit.setVisibility(View.INVISIBLE);
			}else{
				holder.mBackEdit.setVisibility(View.GONE);
			}
		}
	}
	
	/*
	 * 还款处理 */
	private  void requestToRepayment(final RecordRefundParam repayvo){
		// initArray runs before the oauth_token, uid and id pairs are appended, in that order, to
		// the activity's parallel param and value lists that generalRequest receives.
		recordRefundAct.initArray();
		if (!AppTools.hasInternet(recordRefundAct)) {
			Toast.makeText(context, recordRefundAct.getString(R.string.network_err), 3000).show();
		}else{
			recordRefundAct.param.add("oauth_token");recordRefundAct.value.add(recordRefundAct.myApp.getLandParam().getOauth_token());
			recordRefundAct.param.add("uid");recordRefundAct.value.add(recordRefundAct.myApp.getLandParam().getUid());
			recordRefundAct.param.add("id");recordRefundAct.value.add(String.valueOf(repayvo.getId()));
			recordRefundAct.progressDialog = dia.getLoginDialog(context, recordRefundAct.getString(R.string.dialog_msg));
			recordRefundAct.progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_TOREPAYMENT, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					// The progress dialog is dismissed before the result is parsed, so it also
					// closes when parsing fails.
					if (recordRefundAct.progressDialog.isShowing()) {
						recordRefundAct.progressDialog.dismiss();
					}
					AppTools.debug("torepayment", "result "+result);
					try {
						JSONObject rootObject = new JSONObject(result);
						// optInt yields 0 when res_code is missing or not a number, which takes
						// the code-0 branch. Codes other than 0, 1, 3, 4 and 5 show nothing after
						// the dialog closes.
						int resCode = rootObject.optInt("res_code");
						if (resCode==0) {
							String resMsg = rootObject.getString("res_msg");
							// An empty res_msg for code 0 falls back to the generic http_err text.
							if (!AppTools.checkStringNoNull(resMsg)) {
								Toast.makeText(context, recordRefundAct.getString(R.string.http_err), 3000).show();
							}else {
								Toast.makeText(context, resMsg, 3000).show();
							}
						}else if (resCode==1) {
							//成功
							String resMsg = rootObject.getString("res_msg");
							Toast.makeText(context, resMsg, 3000).show();
							// Success resets the activity to page 1 and reloads, so the list is
							// fetched again from its first page.
							recordRefundAct.page = 1;
							recordRefundAct.request();
						}else if (resCode==3) {
							// Code 3 calls requestRefresh, and when its listener fires the same
							// repayment is sent again for the same record.
							recordRefundAct.requestRefresh(recordRefundAct, new MyActivity.RefreshListener() {
								@Override
								public void refreshListener() {
									requestToRepayment(repayvo);
								}
							});
						}else if (resCode==4) {
							overdueDialog = dia.getOverdueDialog(recordRefundAct);
							overdueDialog.show();
						}else if (resCode==5) {
							//数据为空
							Toast.makeText(context, recordRefundAct.getString(R.string.no_data), 3000).show();
						}
					} catch (Exception e) {
						// Any exception shows http_err, including a body that is not JSON or a
						// missing res_msg in codes 0 and 1, where getString throws.
						Toast.makeText(context, recordRefundAct.getString(R.string.http_err), 3000).show();
					}
				}
			}, recordRefundAct.param, recordRefundAct.value, true, true);
		}
	}
	
	/**
	 * Asks every collected holder to close; only holders whose isOpen is set actually scroll.
	 */
	public void closeRight() {
		Iterator<ListItemView> iterator = views.iterator();
		while (iterator.hasNext()) {
			iterator.next().closeRight();
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// After a data change the old holders are dropped, and getView adds holders back as rows
		// are bound again.
		views.clear();
	}
}
