/*
 * Fills home-page investment rows from InvestListParam items, each with a round progress ring.
 * Every call sets the title, amount with the yuan unit, rate, term, two badges, a type icon and
 * the progress. Each visibility is set in both branches, so recycled rows never keep a badge or
 * icon from an earlier item.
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
import com.rd.ydd.view.RoundProgressBar;
import com.rd.ydd.vo.InvestListParam;

import java.util.List;

/**
 * 首页标信息
 * 
 */
public class FinancingAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<InvestListParam> listItems;
	private Context context;

	public FinancingAdapter(Context context, List<InvestListParam> listItems) {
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
		// A new row is inflated only when there is no recycled one; its views are cached in the
		// tag.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.list_home_invest, null);
			listItemView.title = (TextView) convertView.findViewById(R.id.home_list_tv_title);
			listItemView.progBa = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar11);
			listItemView.time = (TextView) convertView.findViewById(R.id.home_list_tv_day);
			listItemView.money = (TextView) convertView.findViewById(R.id.home_list_tv_money);
			listItemView.apr = (TextView) convertView.findViewById(R.id.home_list_tv_apr);
			listItemView.scale = (TextView) convertView.findViewById(R.id.home_list_tv_scale);
			listItemView.biaoType = (ImageView) convertView.findViewById(R.id.home_list_biao_type);
			listItemView.tian = (ImageView) convertView.findViewById(R.id.home_list_tian);
			listItemView.jiang = (ImageView) convertView.findViewById(R.id.home_list_jiang);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		listItemView.title.setText(listItems.get(position).getTitle());
		listItemView.money.setText(listItems.get(position).getAccount() + getResources().getString(R.string.unit_yuan));
		// The rate is shown as received, with no percent sign added.
		listItemView.apr.setText(listItems.get(position).getApr());
		// Isday 0 means a month term and shows the tian mark; other items hide it.
		if (Integer.valueOf(listItems.get(position).getIsday()) == 0) {
			// The limit is parsed to an int first, so "06" shows as 6; a non-numeric value throws
			// NumberFormatException.
			listItemView.time.setText(Integer.valueOf(listItems.get(position).getTime_limit()) + getResources().getString(R.string.unit_month2));
			listItemView.tian.setVisibility(View.VISIBLE);
		} else {
			listItemView.time.setText(Integer.valueOf(listItems.get(position).getTime_limit_day()) + getResources().getString(R.string.unit_day));
			listItemView.tian.setVisibility(View.GONE);
		}
		// Award "0" shows the jiang mark; other items hide it.
		if (listItems.get(position).getAward().equals("0")) {
			listItemView.jiang.setVisibility(View.VISIBLE);
		} else {
			listItemView.jiang.setVisibility(View.GONE);
		}
		// 设置标图标
		int biaoType = listItems.get(position).getBiao_type();
		// Made visible before the type is checked, so a recycled row hidden by an unknown type
		// shows its icon again.
		listItemView.biaoType.setVisibility(View.VISIBLE);
		if (biaoType == 1) {
			listItemView.biaoType.setBackgroundResource(R.drawable.ya);
		} else if (biaoType == 2) {
			listItemView.biaoType.setBackgroundResource(R.drawable.jing);
		} else if (biaoType == 3) {
			listItemView.biaoType.setBackgroundResource(R.drawable.miao);
		} else if (biaoType == 4) {
			listItemView.biaoType.setBackgroundResource(R.drawable.liu);
		} else if (biaoType == 5) {
			listItemView.biaoType.setBackgroundResource(R.drawable.xin);
		} else if (biaoType == 10) {
			listItemView.biaoType.setBackgroundResource(R.drawable.dan);
		} else {
			// Unknown types hide the icon.
			listItemView.biaoType.setVisibility(View.GONE);
		}
		// Same scaling as the max below: a scale of "12.5" becomes 1250 out of 10000.
		int scale = (int) (Double.valueOf(listItems.get(position).getScale()) * 100);
		listItemView.progBa.setMax(10000);
		listItemView.progBa.setProgress(scale);
		// Opaque ARGB color value for the ring's text.
		listItemView.progBa.setTextColor(0xfffa565a);
		listItemView.progBa.setTextSize(30);
		// A fully funded item, scale exactly 100, shows its repayment label; others show the percentage.
		if(Double.valueOf(listItems.get(position).getScale()) == 100){
			listItemView.progBa.setText("还款中");
		} else {
			// Clears any label set for an earlier item on this recycled row.
			listItemView.progBa.setText(null);
		}

		return convertView;
	}

	/**
	 * View holder kept in the row tag; getView assigns only the views it looks up.
	 */
	public final class ListItemView {
		public TextView title;
		public TextView time;
		public TextView money;
		public TextView apr;
		public TextView scale;
		public TextView rate;
		public TextView rateSmall;
		public TextView location;
		public ImageView biaoType;
		public ImageView tian;
		public ImageView jiang;
		public RoundProgressBar progBa;
	}

	/**
	 * Shorthand for the context's resources, used for the unit strings.
	 */
	private Resources getResources() {
		return context.getResources();
	}

}
