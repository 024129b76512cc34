/*
 * Shows money-flow records in list_water_money rows, one per position, reusing recycled rows
 * through a cached ListItemView tag. Each row shows the record's add time split into a date field
 * and a time field, its money and its type text. Rows get a striped background, and the bottom
 * divider is hidden on the last row.
 */
package com.rd.ydd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.vo.WaterMoneyParam;

import java.util.List;

public class WaterMoneAdapter extends BaseAdapter{
	private List<WaterMoneyParam>listItems;
	private LayoutInflater listContainer;
	public WaterMoneAdapter(Context context, List<WaterMoneyParam> list) {
		listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		listItems=list;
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
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView  listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();													//获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.list_water_money, null);
			listItemView.time1 = (TextView)convertView.findViewById(R.id.listitem_tv_time1);
			listItemView.time2 = (TextView)convertView.findViewById(R.id.listitem_tv_time2);
			listItemView.money = (TextView)convertView.findViewById(R.id.listitem_tv_money);
			listItemView.type1 = (TextView)convertView.findViewById(R.id.listitem_tv_type);
			listItemView.layout = (LinearLayout)convertView.findViewById(R.id.listview_bg);
			listItemView.endDivide = (TextView)convertView.findViewById(R.id.listitem_tv_enddivide);
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		if (listItems.size()>0) {
			// The same addtime feeds two formatters: timestampToDate4 fills the date column and
			// timestampToTime fills the time column.
			listItemView.time1.setText(AppTools.timestampToDate4(listItems.get(position).getAddtime()));
			listItemView.time2.setText((AppTools.timestampToTime(listItems.get(position).getAddtime())));
			listItemView.money.setText(listItems.get(position).getMoney());
			listItemView.type1.setText((listItems.get(position).getType()));
			// Even positions take list_water_money_bg and odd positions white, so with five items
			// rows 0, 2 and 4 are tinted. Both branches set a colour because a recycled row keeps
			// its earlier background.
			if (position%2==0) {
				listItemView.layout.setBackgroundResource(R.color.list_water_money_bg);
			}else{
				listItemView.layout.setBackgroundResource(android.R.color.white);
			}
			// Only the last row hides its divider, for example position 4 of 5. Every other row
			// sets it visible again, so a recycled former last row shows it.
			if (position==listItems.size()-1) {
				listItemView.endDivide.setVisibility(View.INVISIBLE);
			}else{
				listItemView.endDivide.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	public final  class ListItemView{
		public TextView time1,time2,money,type1,endDivide;
		public LinearLayout layout;
	}
}
