/*
 * Renders popup menu entries from maps holding "icons" (a drawable id), "info" (the label) and
 * "status". getView fills a ListItemView holder kept in the row tag, then colors the label and
 * shows the check mark only for entries whose status is "1"; colors come through the stored
 * context.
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

import java.util.List;
import java.util.Map;

/**
 * 记录弹出菜单：图标、名称，选中项（status 为 "1"）高亮并打勾
 */
public class PopupRecordAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<Map<String, Object>> listItems;
	private Context context;

	public PopupRecordAdapter(Context context, List<Map<String, Object>> listItems) {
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
			convertView = listContainer.inflate(R.layout.list_popup_record, null);
			listItemView.icon = (ImageView) convertView.findViewById(R.id.list_popup_iv_log);
			listItemView.info = (TextView) convertView.findViewById(R.id.list_popup_tv_item);
			listItemView.check = (ImageView) convertView.findViewById(R.id.list_popup_iv_check);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Map<String, Object> map = listItems.get(position);
		// Every map must carry an Integer under "icons"; a missing key gives null, which cannot be
		// unboxed to a resource id.
		listItemView.icon.setImageResource((Integer) map.get("icons"));
		listItemView.info.setText((String) map.get("info"));
		// Comparing from the "1" literal lets a null or non-string status simply count as not
		// chosen.
		boolean chosen = "1".equals(map.get("status"));
		// Color and check are set in both states because a recycled row may still show an earlier
		// selection.
		listItemView.info.setTextColor(getResources().getColor(chosen ? R.color.tab_tv_press : R.color.tv_font_black));
		// INVISIBLE rather than GONE keeps the check's space reserved, so the row layout does not
		// shift with selection.
		listItemView.check.setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	public final class ListItemView {
		public ImageView icon;
		public TextView info;
		public ImageView check;
	}

	private Resources getResources() {
		return context.getResources();
	}
}
