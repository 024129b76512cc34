/*
 * Feeds announcement items to a list, one row per item with its title and publish date. getView
 * inflates a row only when no recycled view is given, and keeps the row's two text views in a
 * ListItemView stored as its tag, so reused rows skip the lookups.
 */
package com.rd.ydd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.vo.AnnouncementParam;

import java.util.List;

/**
 * 公告列表：标题、发布时间
 */
public class AnnouncementAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<AnnouncementParam> listItems;

	public AnnouncementAdapter(Context context, List<AnnouncementParam> listItems) {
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
			convertView = listContainer.inflate(R.layout.list_announcement, null);
			listItemView.title = (TextView) convertView.findViewById(R.id.announcement_tv_title);
			listItemView.time = (TextView) convertView.findViewById(R.id.announcement_tv_time);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.title.setText(listItems.get(position).getTitle());
		// addtime is a timestamp in seconds; AppTools multiplies it by 1000 and formats it as
		// yyyy-MM-dd.
		listItemView.time.setText(AppTools.timestampToDate3(listItems.get(position).getAddtime()));
		return convertView;
	}

	/**
	 * Holds one row's views; attached with setTag and read back with getTag when the row is
	 * reused.
	 */
	public final class ListItemView {
		public TextView title;
		public TextView time;
	}
}
