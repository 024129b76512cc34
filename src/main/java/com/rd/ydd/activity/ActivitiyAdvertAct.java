/*
 * Loads a piece of content from the address passed in the "url" intent extra and shows the HTML
 * that comes back in a WebView. onCreate sets the layout, measures the usable width, reads the
 * address, and then calls request(). request() sends the address and the lists it inherits from
 * MyActivity through HttpApi.generalRequest. setData() renders the response text as HTML in
 * smaller type.
 */
package com.rd.ydd.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.HttpApi;

/**
 * 广告公告
 */
public class ActivitiyAdvertAct extends MyActivity {
	private Context context = this;
	private ImageView backBtn;// 返回
	private int screenWidth;// 屏幕的宽

	private TextView tv_title;// 文章标题
	private TextView tv_addtime;// 添加时间 文章类型
	private TextView tv_content;// 文章内容
	private String url;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_activity_advert);

		initView();

		// The address must be read before request() runs, because request() sends whatever url
		// holds at that moment.
		url = getIntent().getStringExtra("url");// 得到文章地址
		// 进行通知请求
		request();
	}

	/** 初始化视图 */
	private void initView() {
		ScrollView scrollView = (ScrollView) findViewById(R.id.noticecontent_scrollview);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// The usable width is the display width minus the scroll view's left and right padding.
		// For example, a 720-pixel display with 16 pixels of padding on each side gives 688.
		screenWidth = d.getWidth() - scrollView.getPaddingLeft()
				- scrollView.getPaddingRight();
	}


	/** 请求接口 */
	private void request() {

		// The inherited param and value lists are sent as they are, with no initArray() call
		// first, so this request carries whatever those lists held before.
		HttpApi.generalRequest(url,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String t) {
						System.out.println(t);
						setData(t);
					}
				}, param, value, false, false);
	}

	/** 向界面填充数据 */
	protected void setData(String vo) {
		WebView tvContent=(WebView) findViewById(R.id.noticecontent_tv_content);
		 // The raw response is handed to the WebView as text/html in UTF-8 with no base URL, so
		 // the page itself has to supply any address it needs.
		 tvContent.loadDataWithBaseURL(null, vo, "text/html", "utf-8", null);
		WebSettings webSettings = tvContent.getSettings();
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
	}

}
