/*
 * Binds BankListParam bank cards to rows of list_swipe_bank shown in a SwipeListView. Each row
 * shows the bank name, a masked card number and the memo. The row's button opens
 * UnbundlingBankCardAct for that card and then closes any swiped-open rows.
 */
package com.rd.ydd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.activity.center.UnbundlingBankCardAct;
import com.rd.ydd.swipelistview.SwipeListView;
import com.rd.ydd.vo.BankListParam;

import java.util.List;

public class BankSwioeAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<BankListParam> listItems;
	private Context context;
	private SwipeListView mSwipeListView;
	
	public BankSwioeAdapter(Context context, List<BankListParam> listItems, SwipeListView tSwipeListView) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		// Kept so the click handler can close the open rows after starting the next screen.
		this.mSwipeListView = tSwipeListView;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.list_swipe_bank, null);
			listItemView.name = (TextView) convertView.findViewById(R.id.bank_row_tv_name);
			listItemView.cardId = (TextView) convertView.findViewById(R.id.bank_row_tv_card_id);
			listItemView.memo = (TextView) convertView.findViewById(R.id.bank_row_tv_memo);
			listItemView.mBackEdit = (Button) convertView.findViewById(R.id.bank_row_b_action_3);
			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		listItemView.name.setText(listItems.get(position).getBank_name());
		// Only the last four characters are kept, for example "6222001234" shows "**** **** ****
		// 1234"; an account shorter than four characters throws StringIndexOutOfBoundsException.
		listItemView.cardId.setText("**** **** **** " + listItems.get(position).getBank_account().substring(listItems.get(position).getBank_account().length() - 4));
		// Drops as many leading characters as the bank name has, for example name "ABC" and memo
		// "ABC savings" give " savings"; a memo shorter than the name throws.
		listItemView.memo.setText(listItems.get(position).getMemo().substring(listItems.get(position).getBank_name().length()));
		
		// The listener is set on every call, so a recycled row's button always acts on the
		// position it currently shows.
		listItemView.mBackEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent t_intent = new Intent(context, UnbundlingBankCardAct.class);
				// The next screen receives the card id under "id" and the list position under
				// "position".
				t_intent.putExtra("id", listItems.get(position).getId());
				t_intent.putExtra("position", position);
				context.startActivity(t_intent);
				// Runs after startActivity, so the swiped row is closed while the new screen
				// opens.
				mSwipeListView.closeOpenedItems();
			}
		});
		return convertView;
	}

	public final class ListItemView {
		public TextView name;
		public TextView cardId;
		public TextView memo;
		public Button mBackDelete;
		public Button mBackEdit;
	}

}
