/*
 * Lists bank cards for a picker, each row showing the bank name, the tail_number string and the
 * last four characters of the account. Rows reuse the given convertView but look the text view up
 * again on every call.
 */
package com.rd.ydd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.vo.BankListParam;

import java.util.List;

/**
 * 选择银行卡：银行名 + 尾号后四位
 */
public class ChooseBankCard extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private List<BankListParam> listItems;

	public ChooseBankCard(Context context, List<BankListParam> listItems) {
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
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.list_dialog_bank, null);
		}
		// Math.max keeps the substring start from going negative: "6222020012345678" shows "5678",
		// while a shorter account such as "123" is shown whole.
		String account = listItems.get(position).getBank_account();
		((TextView) convertView.findViewById(R.id.list_dialog_tv_bank)).setText(listItems.get(position).getBank_name()
				+ context.getString(R.string.tail_number) + account.substring(Math.max(0, account.length() - 4)));
		return convertView;
	}
}
