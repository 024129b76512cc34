/*
 * Binds ReceivableRecordParam repayments to rows of list_receivable_record. Each row shows the
 * loan name with its order, the repayment date, the capital and the interest. The status is 0 for
 * waiting and any other value for received, and it picks both the icon and the text.
 */
package com.rd.ydd.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.vo.ReceivableRecordParam;

import java.util.List;

/**
 * 待收回款记录
 * 
 */
public class ReceivableRecordAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<ReceivableRecordParam> listItems;
	private Context context;

	public ReceivableRecordAdapter(Context context,
			List<ReceivableRecordParam> listItems) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(
					R.layout.list_receivable_record, null);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.list_tv_names);
			listItemView.time = (TextView) convertView
					.findViewById(R.id.list_tv_receivabletime);
			listItemView.money = (TextView) convertView
					.findViewById(R.id.list_tv_receivablemoney);
			listItemView.lixi = (TextView) convertView
					.findViewById(R.id.list_tv_receivablelixi);
			listItemView.statuszhi = (TextView) convertView
					.findViewById(R.id.list_tv_receivablestatuszhi);
			listItemView.statusimage = (ImageView) convertView
					.findViewById(R.id.list_tv_receivablestatusimage);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Rows are filled only when the list holds items.
		if (listItems.size() > 0) {
			// Name and order are joined with no separator, for example "Loan A" and "3" give "Loan
			// A3"; a null name or order throws NullPointerException.
			listItemView.title.setText(listItems.get(position).getBorrow_name().toString()+listItems.get(position).getOrder().toString());
			// The repay time is passed straight to the date helper, unlike ApplyRecordAdapter,
			// which parses a string first.
			listItemView.time.setText(AppTools.timestampToDate3(listItems.get(position).getRepay_time()));
			listItemView.money.setText(listItems.get(position).getCapital().toString());
			// Interest is framed by the interest label before it and the yuan unit after it.
			listItemView.lixi.setText(getResources().getString(R.string.interest)+listItems.get(position).getInterest().toString()+getResources().getString(R.string.unit_yuan));
			// Status 0 takes the waiting icon and the first entry of state_recharge; every other
			// value takes the succeed icon and the second entry.
			if (listItems.get(position).getStatus()==0) {
				listItemView.statusimage.setBackgroundResource(R.drawable.log_status_waiting);
				listItemView.statuszhi.setText(getResources().getStringArray(R.array.state_recharge)[0]);
			} else {
				listItemView.statusimage.setBackgroundResource(R.drawable.log_status_succeed);
				listItemView.statuszhi.setText(getResources().getStringArray(R.array.state_recharge)[1]);
			}
		}
		return convertView;
	}

	/**
	 * View holder kept in the row tag so the child views are looked up once per inflated row.
	 */
	public final class ListItemView {
		public TextView title;
		public TextView time;
		public TextView money;
		public TextView lixi;
		public TextView statuszhi;
		public ImageView statusimage;
	}

	/**
	 * Shorthand for the context's resources, used for the labels and the status array.
	 */
	private Resources getResources() {
		return context.getResources();
	}

}
