/*
 * Binds recharge records to rows of list_recharge_record, one record per position, with the
 * position also used as the item id. getView inflates a row only when no recycled view is offered
 * and caches its child views in a ListItemView tag. It then fills the row's title, time, money and
 * status from the record at that position.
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
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.RechargeRecordParam;

import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter{
	private List<RechargeRecordParam>listItems;
	private LayoutInflater listContainer;
	private Context context;
	public RechargeRecordAdapter(Context context, List<RechargeRecordParam> list) {
		this.context = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView  listItemView = null;
		// A null convertView means no row can be reused, so the layout is inflated and its five
		// child views are looked up once and stored as the tag; recycled rows read that tag back
		// instead of calling findViewById again.
		if (convertView == null) {
			listItemView = new ListItemView();													//获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.list_recharge_record, null);
			listItemView.title = (TextView)convertView.findViewById(R.id.list_tv_rechargeTitle);
			listItemView.time = (TextView)convertView.findViewById(R.id.list_tv_rechargetime);
			listItemView.money = (TextView)convertView.findViewById(R.id.list_tv_rechargeMoney);
			listItemView.statusZhi = (TextView)convertView.findViewById(R.id.list_tv_rechargestatusZhi);
			listItemView.statusImage = (ImageView)convertView.findViewById(R.id.list_tv_rechargestatusImage);
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		if (listItems.size()>0) {
			// The type string is one-based: type "1" parses to 1 and selects element 0 of
			// state_withdrawal_way; a non-numeric type throws NumberFormatException.
			listItemView.title.setText(getResources().getStringArray(R.array.state_withdrawal_way)[Integer.parseInt(listItems.get(position).getType())-1]);
			listItemView.time.setText(AppTools.timestampToDate3(listItems.get(position).getAddtime()));
			listItemView.money.setText(listItems.get(position).getMoney().toString());
			// status is a zero-based index used unchanged in both BaseParam.status and
			// state_withdrawal, so status 2 picks the third drawable and the third label; both
			// arrays need an entry for every status value.
			int status = listItems.get(position).getStatus();
			listItemView.statusImage.setBackgroundResource(BaseParam.status[status]);
			listItemView.statusZhi.setText(getResources().getStringArray(R.array.state_withdrawal)[status]);
		}
		return convertView;
	}
	/**
	 * Looks up resources through the constructor's context on every call.
	 */
	private Resources getResources(){
		return context.getResources();
	}
	public final  class ListItemView{
		public TextView title,time,money,statusZhi;
		public ImageView statusImage;
	}
}
