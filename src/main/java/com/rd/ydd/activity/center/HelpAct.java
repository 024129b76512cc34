/*
 * Shows a static help page as an expandable list whose group titles and bodies come from two
 * string-array resources paired by index. initView sets the title and the back button. initList
 * attaches HelpExpandableListAdapter plus an expand listener that collapses the other groups, so
 * one answer is open at a time. The adapter builds its lists once in its constructor and inflates
 * fresh rows for each call.
 */
package com.rd.ydd.activity.center;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.ydd.R;

import java.util.ArrayList;
import java.util.List;

public class HelpAct extends Activity{
	private ImageView backBtn;
	private TextView title;
	private ExpandableListView elistview ;
	private HelpExpandableListAdapter expandableListAdapter ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_expandable_list_view);
		initView();
		initList();
	}
	
	private void initView(){
		title = (TextView)findViewById(R.id.include_tv_title);
		backBtn = (ImageView)findViewById(R.id.include_iv_left);
		title.setText(getString(R.string.help));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void initList(){
		elistview = (ExpandableListView) findViewById(R.id.help_listview);
		elistview.setGroupIndicator(null);//去掉默认带的箭头
		// The activity serves as the adapter's context for inflating group and child layouts.
		expandableListAdapter = new HelpExpandableListAdapter(this);
		elistview.setAdapter(expandableListAdapter); 
		//监听ExpandableListView  group的展开   
		elistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {  
		        @Override 
		        public void onGroupExpand(int groupPosition) {   
		                //关闭其他分组
		            for (int i = 0; i <expandableListAdapter.getGroupCount(); i++) { 
		                    if (groupPosition != i) {
		                        if (elistview.isGroupExpanded(groupPosition)) {
		                        	elistview.collapseGroup(i);
		                        }
		                 }
		            }
		        }
		});	
	}
	/**
	 * Holds one group per entry in content_bid, and each group has exactly one child holding the
	 * matching body text.
	 */
	public class HelpExpandableListAdapter extends BaseExpandableListAdapter {
		private List<String> groupArray= new ArrayList<String>() ;
		private List<List<String>> childArray = new ArrayList<List<String>>();
		private Context mContext;
		public HelpExpandableListAdapter(Context mContext){
			this.mContext = mContext;
            // The loop length comes from content_bid, so what_bid needs at least as many items or
            // indexing goes out of bounds; extra what_bid items are ignored. Both arrays are
            // re-read from resources on every pass.
            for (int i = 0; i < getResources().getStringArray(R.array.content_bid).length; i++) {
                groupArray.add(getResources().getStringArray(R.array.what_bid)[i]);
                List<String> childArray0 = new ArrayList<String>();
                childArray0.add(getResources().getStringArray(R.array.content_bid)[i]);
                childArray.add(childArray0);
            }
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childArray.get(groupPosition).get(childPosition);
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Positions double as ids; hasStableIds returning false tells the list not to rely on
			// them across data changes.
			return childPosition;
		}
		@Override
		public View getChildView(int groupPosition,int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
	        // A new child layout is inflated on each call; convertView is not reused.
	        LinearLayout clayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.expandablelist_help_child, null);
	        TextView tv = (TextView) clayout.findViewById(R.id.child_item_tv_vaule);
	        tv.setText(getChild(groupPosition, childPosition).toString());
	        return clayout;
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			return childArray.get(groupPosition).size();
		}
		@Override
		public Object getGroup(int groupPosition) {
			return groupArray.get(groupPosition);
		}
		@Override
		public int getGroupCount() {
			return groupArray.size();
		}
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
	        RelativeLayout glayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.expandablelist_help_group, null);
	        ImageView iv = (ImageView) glayout.findViewById(R.id.group_item_iv_arrow);  
	        // The arrow points down for an expanded group and right for a collapsed one, and is
	        // set again each time the list asks for the group view.
	        if(isExpanded){  
	        	iv.setImageResource(R.drawable.investcontent_arrows_down);  
	        }else{  
	        	iv.setImageResource(R.drawable.investcontent_arrows_right); 
	        }
			TextView tv = (TextView) glayout.findViewById(R.id.group_item_tv_title);
			tv.setText(getGroup(groupPosition).toString());
			return glayout;
		}
		@Override
		public boolean hasStableIds() {
			return false;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows are not selectable, so taps on body text have no effect.
			return false;
		}
	}
}
