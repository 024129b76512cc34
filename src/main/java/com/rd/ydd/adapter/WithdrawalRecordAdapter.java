/*
 * Renders withdrawal records into list_withdrawal_record rows, reusing recycled rows through a
 * ListItemView tag. For each position it shows the total and the fee with the yuan unit appended,
 * the credited amount and the add time. It also builds a bank label from the bank name and the
 * account's last four characters, and picks a status label and image from the numeric status.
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
import com.rd.ydd.vo.WithdrawalRecordParam;

import java.util.List;

public class WithdrawalRecordAdapter extends BaseAdapter{
	private List<WithdrawalRecordParam>listItems;
	private LayoutInflater listContainer;
	private Context context;
	public WithdrawalRecordAdapter(Context context, List<WithdrawalRecordParam> list) {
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
		// A holder is created and filled only when a new row is inflated; recycled rows return it
		// from their tag.
		ListItemView  listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();													//获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.list_withdrawal_record, null);
			listItemView.withdrawMoney = (TextView)convertView.findViewById(R.id.list_tv_withdrawMoney);
			listItemView.daozhangMoney = (TextView)convertView.findViewById(R.id.list_tv_withdrawdaozhangMoney);
			listItemView.serviceMoney = (TextView)convertView.findViewById(R.id.list_tv_withdrawserviceMoney);
			listItemView.time = (TextView)convertView.findViewById(R.id.list_tv_withdrawtime);
			listItemView.withdrawBank = (TextView)convertView.findViewById(R.id.list_tv_withdrawBank);
			listItemView.statusZhi = (TextView)convertView.findViewById(R.id.list_tv_withdrawstatusZhi);
			listItemView.statusImage = (ImageView)convertView.findViewById(R.id.list_tv_withdrawstatusImage);
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		if (listItems.size()>0) {
			listItemView.withdrawMoney.setText(listItems.get(position).getTotal().toString()+getResources().getString(R.string.unit_yuan));
			listItemView.daozhangMoney.setText(listItems.get(position).getCredited().toString());
			listItemView.serviceMoney.setText(listItems.get(position).getFee().toString()+getResources().getString(R.string.unit_yuan));
			listItemView.time.setText(AppTools.timestampToDate3(listItems.get(position).getAddtime()));
			// indexOf(...) > 0 needs the bank string to appear after at least one other character.
			// A name with no match, or one that begins with it, goes to the else branch and is
			// shown whole.
			if (listItems.get(position).getBank_name().toString().indexOf(getResources().getString(R.string.bank))>0) {
				// The name is cut before the first "银行" literal, so only the text ahead of it is
				// kept before the tail-number suffix is added.
				String bank=listItems.get(position).getBank_name().toString().substring(0, listItems.get(position).getBank_name().toString().indexOf("银行"));
				// The suffix is the substring from length-4 to length, so an account of
				// "6222001234" yields "1234". The account needs at least four characters, or
				// substring throws.
				listItemView.withdrawBank.setText(bank+"("+getResources().getString(R.string.tail_number)+listItems.get(position).getAccount().toString().substring(listItems.get(position).getAccount().length()-4, listItems.get(position).getAccount().length())+")");
			}else {
				String bank=listItems.get(position).getBank_name().toString();
				listItemView.withdrawBank.setText(bank+"("+getResources().getString(R.string.tail_number)+listItems.get(position).getAccount().toString().substring(listItems.get(position).getAccount().length()-4, listItems.get(position).getAccount().length())+")");
			}
			// The parsed status indexes state_withdrawal_record and
			// BaseParam.withdrawal_status_pic in parallel. Both arrays need an entry for every
			// status value, and a non-numeric status throws NumberFormatException.
			int state=Integer.valueOf(listItems.get(position).getStatus());
			listItemView.statusZhi.setText(getResources().getStringArray(R.array.state_withdrawal_record)[state]);
			listItemView.statusImage.setBackgroundResource(BaseParam.withdrawal_status_pic[state]);
		}
		return convertView;
	}
	/**
	 * Resolves resources through the constructor's context on every call, for the unit, bank,
	 * tail-number and status strings.
	 */
	private Resources getResources(){
		return context.getResources();
	}
	public final  class ListItemView{
		public TextView withdrawMoney,daozhangMoney,serviceMoney,time,withdrawBank,statusZhi;
		public ImageView statusImage;
	}
}
