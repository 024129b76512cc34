/*
 * Binds FinancingSucceParam items to rows of list_financing_succe. Each row shows the title, the
 * term in months or days, the amount, and the rate split across a large and a small text. The
 * large text holds the whole part and the small text holds the fraction and the percent sign.
 */
package com.rd.ydd.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.vo.FinancingSucceParam;

import java.util.List;

public class FinancingSucceAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<FinancingSucceParam> listItems;
	private Context context;

	public FinancingSucceAdapter(Context context,
			List<FinancingSucceParam> listItems) {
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
					R.layout.list_financing_succe, null);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.financing_success_tv_title);
			listItemView.rate = (TextView) convertView
					.findViewById(R.id.financing_success_tv_rate);
			listItemView.rateSmall = (TextView) convertView
					.findViewById(R.id.financing_success_tv_small_rate);
			listItemView.time = (TextView) convertView
					.findViewById(R.id.financing_success_tv_time);
			listItemView.money = (TextView) convertView
					.findViewById(R.id.financing_success_tv_money);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		listItemView.title.setText(listItems.get(position).getTitle());
		
		// A day limit that parses to 0 shows the month limit instead, for example day "0" and
		// limit "6" give "6" plus unit_month2, while day "15" gives "15" plus unit_day.
		if (Integer.valueOf(listItems.get(position).getTime_limit_day()) == 0) {
			listItemView.time.setText(Integer.valueOf(listItems.get(position)
					.getTime_limit()) + getResources().getString(R.string.unit_month2));
		} else {
			listItemView.time.setText(Integer.valueOf(listItems.get(position)
					.getTime_limit_day()) + getResources().getString(R.string.unit_day));
		}
		// The amount is shown as received, with no unit appended.
		listItemView.money.setText(listItems.get(position).getAccount());
		// Aprs longer than two characters are taken as "whole.fraction", for example "12.50" shows
		// "12" and ".50%"; a value without a fraction, such as "12" or "100", shows only "%" in
		// the small-rate text.
		if (listItems.get(position).getApr().length() > 2) {
			// split takes a regular expression, so the dot is escaped to split on a literal "."
			// and not on every character.
			String[] aprParts = listItems.get(position).getApr().split("\\.");
			listItemView.rate.setText(aprParts[0]);
			listItemView.rateSmall.setText(aprParts.length > 1 ? "." + aprParts[1] + "%" : "%");
		} else {
			// Rates of one or two characters, such as "8" or "12", go whole into the large text.
			listItemView.rate.setText(listItems.get(position).getApr());
			listItemView.rateSmall.setText("%");
		}

		return convertView;
	}

	public final class ListItemView {
		public TextView title;
		public TextView rate;
		public TextView rateSmall;
		public TextView time;
		public TextView money;
	}

	/**
	 * Shorthand for the context's resources, used for the unit strings.
	 */
	private Resources getResources() {
		return context.getResources();
	}

}
