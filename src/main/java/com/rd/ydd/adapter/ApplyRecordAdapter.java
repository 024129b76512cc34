/*
 * Binds a list of BorrowingRecordParam loan applications to rows inflated from
 * list_borrowing_record. getView either inflates a fresh row and caches its child views in a
 * ListItemView tag, or reuses a recycled row's tag, then fills the row from the item at that
 * position. One zero-based index taken from the item's status picks the state text, the time label
 * and the state icon. Only status "1" reveals an extra block with the risk-reserve and scale
 * percentages.
 */
package com.rd.ydd.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.BorrowingRecordParam;

import java.util.List;

/**
 * 申请借款记录
 * 
 */
public class ApplyRecordAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	/**
	 * Held by reference, so the adapter shows whatever the caller's list holds each time the list
	 * view asks for rows.
	 */
	private List<BorrowingRecordParam> listItems;
	private Context context;

	public ApplyRecordAdapter(Context context,
			List<BorrowingRecordParam> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems; 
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
		// The id is just the position, so it does not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// A null convertView means there is no row to recycle, so the views are looked up once
		// here and kept in the tag.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(
					R.layout.list_borrowing_record, null);
			listItemView.accoount = (TextView) convertView
					.findViewById(R.id.list_borrow_tv_account);
			listItemView.stateTv = (TextView) convertView
					.findViewById(R.id.list_borrow_tv_state);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.list_borrow_tv_title);
			listItemView.time = (TextView) convertView
					.findViewById(R.id.list_borrow_tv_time);
			listItemView.rate = (TextView) convertView
					.findViewById(R.id.list_borrow_tv_rate);
			listItemView.schedule = (TextView) convertView
					.findViewById(R.id.list_borrow_tv_schedule);
			listItemView.scheduleRate = (TextView) convertView
					.findViewById(R.id.list_borrow_tv_ratio);
			listItemView.deposit = (TextView) convertView
					.findViewById(R.id.list_borrow_tv_petty);
			listItemView.depositRatio = (TextView) convertView
					.findViewById(R.id.list_borrow_tv_petty_cash);
			listItemView.addTime = (TextView) convertView
					.findViewById(R.id.list_borrow_tv_addtime);
			listItemView.stateIv = (ImageView) convertView
					.findViewById(R.id.list_borrow_iv_state);
			listItemView.prgBar = (ProgressBar) convertView
					.findViewById(R.id.list_borrow_progress_bar);
			listItemView.timeKind = (TextView) convertView
					.findViewById(R.id.list_borrow_tv_time_kind);
			listItemView.hidden = (LinearLayout) convertView
					.findViewById(R.id.list_borrow_ll_hidden);
			convertView.setTag(listItemView);
		} else {
			// A recycled row already carries the holder that was set when it was first inflated.
			listItemView = (ListItemView) convertView.getTag();
		}
		
		listItemView.accoount.setText(listItems.get(position).getAccount());
		listItemView.title.setText(listItems.get(position).getTitle());
		listItemView.rate.setText(listItems.get(position).getApr() + "%");
		// verify_time is parsed with Long.valueOf, so a non-numeric value throws
		// NumberFormatException.
		listItemView.addTime.setText(AppTools.timestampToDate3(Long.valueOf(listItems.get(position).getVerify_time())));
		
		// The percentage is scaled by 100 and truncated to keep two decimals, for example "12.5"
		// becomes 1250 of 10000.
		int scale = (int)(Double.valueOf(listItems.get(position).getScale())*100);			
		// With a max of 10000, a scale of 100 percent gives 10000 and fills the bar.
		listItemView.prgBar.setMax(10000);
		listItemView.prgBar.setProgress(scale);
		
		// isday 1 shows the day limit with the day unit; any other value shows the month limit
		// with the month unit.
		if(listItems.get(position).getIsday()==1){
			listItemView.time.setText(listItems.get(position).getTime_limit_day()+
					getResources().getString(R.string.unit_day));
		}else{
			listItemView.time.setText(listItems.get(position).getTime_limit()+
					getResources().getString(R.string.unit_month));
		}
		
		// Status "1" gives index 0, so status must run from 1 up to the array length or the
		// lookups below throw ArrayIndexOutOfBoundsException; the two string arrays and
		// apply_status_pic must keep the same order.
		int state = Integer.valueOf(listItems.get(position).getStatus())-1;
		listItemView.stateTv.setText(getResources().getStringArray(R.array.state_apply_record)[(state)]);
		// 访问时间与借款状态共用一个方法，根据借款信息返回不同
		listItemView.timeKind.setText(getResources().getStringArray(R.array.state_apply_record_time)[(state)]);
		// 设置图片
		listItemView.stateIv.setBackgroundResource(BaseParam.apply_status_pic[(state)]);
		
		// Both branches set visibility because rows are recycled; a row last used for status "1"
		// would otherwise keep its extra block shown.
		if (listItems.get(position).getStatus().equals("1")) {
			listItemView.hidden.setVisibility(View.VISIBLE);
			listItemView.depositRatio.setText(listItems.get(position).getRiskreserve() + "%");
			listItemView.scheduleRate.setText(listItems.get(position).getScale() + "%");
			listItemView.deposit.setVisibility(View.VISIBLE);
			listItemView.depositRatio.setVisibility(View.VISIBLE);
		} else {
			listItemView.deposit.setVisibility(View.GONE);
			listItemView.depositRatio.setVisibility(View.GONE);
			listItemView.hidden.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * View holder stored as the row tag so that findViewById runs once per inflated row.
	 */
	public final class ListItemView {
		public TextView accoount;
		public TextView stateTv;
		public TextView title;
		public TextView time;
		public TextView rate;
		public TextView schedule;
		public TextView scheduleRate;
		public TextView deposit;
		public TextView depositRatio;
		public TextView addTime;
		public ImageView stateIv;
		public ProgressBar prgBar;
		public TextView timeKind;
		public LinearLayout hidden;
	}
	
	/**
	 * Shorthand for the context's resources, used for units and the status arrays.
	 */
	private Resources getResources(){
		return context.getResources();
	}

}
