/*
 * Turns investment records into list rows: borrow name, amount with the yuan unit, rate with a
 * percent sign, interest, date, and a status text with its icon. getView uses a ListItemView
 * holder kept in the row tag, and getResources goes through the stored context, since a
 * BaseAdapter has no resources of its own. Status strings are mapped to an index into the parallel
 * states and stateIcons arrays.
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
import com.rd.ydd.vo.InvestmentRecordParam;

import java.util.List;

/**
 * 投资记录：借款名称、投资金额、年利率、利息、投资时间、状态
 */
public class InvestmentRecordAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<InvestmentRecordParam> listItems;
	private Context context;
	// 状态 "0" 投标中，"1" 投标成功，"2" 投标失败
	private String[] states = { "投标中", "投标成功", "投标失败" };
	/**
	 * Indexed in step with states, so 0, 1 and 2 each give a matching text and icon.
	 */
	private int[] stateIcons = { R.drawable.log_status_waiting, R.drawable.log_status_succeed, R.drawable.log_warning };

	public InvestmentRecordAdapter(Context context, List<InvestmentRecordParam> listItems) {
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
			convertView = listContainer.inflate(R.layout.list_investment_record, null);
			listItemView.name = (TextView) convertView.findViewById(R.id.list_tv_name);
			listItemView.money = (TextView) convertView.findViewById(R.id.list_tv_invermoney);
			listItemView.apr = (TextView) convertView.findViewById(R.id.list_tv_inverapr);
			listItemView.interest = (TextView) convertView.findViewById(R.id.list_tv_inverinterest);
			listItemView.time = (TextView) convertView.findViewById(R.id.list_tv_invertime);
			listItemView.state = (TextView) convertView.findViewById(R.id.list_tv_inverstate);
			listItemView.stateIv = (ImageView) convertView.findViewById(R.id.list_iv_inverstate);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		InvestmentRecordParam item = listItems.get(position);
		listItemView.name.setText(item.getBorrow_name());
		listItemView.money.setText(item.getAccount() + getResources().getString(R.string.unit_yuan));
		listItemView.apr.setText(item.getApr() + "%");
		listItemView.interest.setText(getResources().getString(R.string.interest) + item.getInterest()
				+ getResources().getString(R.string.unit_yuan));
		listItemView.time.setText(AppTools.timestampToDate3(item.getAddtime()));
		// Only "1" and "2" are told apart; any other status, null included, falls back to 0, so
		// for example "3" shows as 投标中 with the waiting icon.
		int state = "1".equals(item.getStatus()) ? 1 : "2".equals(item.getStatus()) ? 2 : 0;
		// Text and icon are both set on every call because a recycled row still carries the
		// previous item's status.
		listItemView.state.setText(states[state]);
		listItemView.stateIv.setBackgroundResource(stateIcons[state]);
		return convertView;
	}

	public final class ListItemView {
		public TextView name;
		public TextView money;
		public TextView apr;
		public TextView interest;
		public TextView time;
		public TextView state;
		public ImageView stateIv;
	}

	private Resources getResources() {
		return context.getResources();
	}
}
