/*
 * Supplies the rows of a pick list in a dialog, showing only each BankParam's name. It reuses the
 * bank-row layout and finds its text view again on every getView call.
 */
package com.rd.ydd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.vo.BankParam;

import java.util.List;

/**
 * 弹出框列表：银行（类型）名称
 */
public class DialogListAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<BankParam> listItems;

	public DialogListAdapter(Context context, List<BankParam> listItems) {
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the BankParam itself, so a click handler can cast it back to read the chosen
		// entry.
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
		((TextView) convertView.findViewById(R.id.list_dialog_tv_bank)).setText(listItems.get(position).getName());
		return convertView;
	}
}
