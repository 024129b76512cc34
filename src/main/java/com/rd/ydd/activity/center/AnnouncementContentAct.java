/*
 * Shows one announcement: onCreate reads the "id" extra, initView wires the header and measures
 * the usable width, and request posts that id to the notice-content endpoint. The reply's
 * "content" object is parsed with Gson into an AnnouncementParam, and setData fills in the title,
 * the formatted add time and the HTML body. initView must run before request, because setData
 * relies on the text views and on screenWidth being set.
 */
package com.rd.ydd.activity.center;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.ydd.R;
import com.rd.ydd.adapter.MyImageGetter;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.AnnouncementParam;
import com.rd.ydd.vo.BaseParam;

import org.json.JSONObject;

public class AnnouncementContentAct extends MyActivity{
	private Context context = this;
	private String id;
	private TextView tv_title,tv_addtime,tv_content,title;
	private int screenWidth;
	private ImageView backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_announcement_content);
		id = getIntent().getStringExtra("id");
		initView();
		request();
	}
	private void initView() {
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		tv_title = (TextView) this.findViewById(R.id.noticecontent_tv_title);
		tv_addtime = (TextView) this.findViewById(R.id.noticecontent_tv_addtime);
		tv_content = (TextView) this.findViewById(R.id.noticecontent_tv_content);
		// 内容的宽度是根据屏幕的宽度来确定
		ScrollView scrollview = (ScrollView) this.findViewById(R.id.noticecontent_scrollview);
		// Display width minus the scroll view's left and right padding; for example, 1080 px with
		// 24 px on each side gives 1032, and MyImageGetter receives that width for images in the
		// body.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth()
				- scrollview.getPaddingLeft() - scrollview.getPaddingRight();
		
		title.setText(getString(R.string.announcement));
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
	
	private void request(){
		initArray();
		// param and value are parallel lists filled pair by pair after initArray, so each name has
		// to be added together with its value in the same order.
		param.add("id");	
		value.add(id);
		HttpApi.generalRequest(BaseParam.URL_NOTICE_GETCONTENT, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				System.out.println(result);
				try {
					// A missing, null or non-object "content" throws, so setData is skipped and
					// the screen stays empty.
					JSONObject jsonObject = new JSONObject(result);
					jsonObject.get("content");
					System.out.println(jsonObject.get("content"));
					Gson gson = new Gson();
					AnnouncementParam vo = gson.fromJson(jsonObject.get("content").toString(),AnnouncementParam.class);
					setData(vo);
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, param, value, true,false);
	}
	protected void setData(AnnouncementParam vo) {
		tv_addtime.setText(AppTools.timestampToDate3(vo.getAddtime()));
		tv_title.setText(vo.getTitle());
		// The body is parsed as HTML; image tags go through MyImageGetter, and with a null tag
		// handler any tags Html does not know are ignored.
		tv_content.setText(Html.fromHtml(vo.getContent(), new MyImageGetter(context,
				tv_content, screenWidth), null));
	}
}
