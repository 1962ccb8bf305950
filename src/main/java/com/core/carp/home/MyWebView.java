/*
 * Shows a web page under a title, both taken from the launching Intent's "title" and "path"
 * extras. A WebViewClient shows the loading dialog while a page loads and closes it when loading
 * ends. The client also blocks every in-page navigation and only acts on URLs that carry a share
 * marker. Tapping the back layout closes the screen.
 */
package com.core.carp.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.month_account.MonthZHActivity;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.PreferencesUtils;

public class MyWebView extends Activity implements View.OnClickListener {

	private WebView web;
	private Button btnshare;
	private LoadingDialog waittingDialog;
	private String uid, invite_code;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_web_view);
		this.uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		this.waittingDialog = new LoadingDialog(this);

		// 获取传递的值
		Intent intent = this.getIntent();
		// If the title is null or empty, neither the title text nor the web view is set up, even
		// when a path is given, so the screen stays blank.
		String title = intent.getStringExtra("title");
		String path = intent.getStringExtra("path");

		// 分享按钮
		this.btnshare = (Button) this.findViewById(R.id.button1);

		// 点击返回
		this.findViewById(R.id.layout_back).setOnClickListener(this);

		// 判断传递过来的标题
		if (title != null && !title.equals("")) {
			((TextView) this.findViewById(R.id.title_center_text))
					.setText(title);

			// 页面加载url
			if (path != null && !path.equals("")) {
				this.web = (WebView) this.findViewById(R.id.my_web);
				this.web.loadUrl(path);
				this.web.getSettings().setJavaScriptEnabled(true);// 网页支持javascript
				this.web.getSettings().setAppCacheEnabled(true);

				// 默认缓存模式
				this.web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

				// 监听webview
				this.web.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url,
											  Bitmap favicon) {
						// Runs at each page start and is paired with the dismiss in
						// onPageFinished.
						MyWebView.this.waittingDialog.show();
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						if (MyWebView.this.waittingDialog != null) {
							MyWebView.this.waittingDialog.dismiss();
						}

						super.onPageFinished(view, url);
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
															String url) {

						// 网页通过特殊url通知分享动作，其余跳转一律拦截
						String preStr = "iosaction::Share:";
						if (url != null && url.contains(preStr)) {
							// For example, "iosaction::Share:111111" becomes "111111" once the
							// marker is removed, which opens MonthZHActivity and closes this
							// screen.
							String id = url.replace(preStr, "");
							if (id.equals("111111")) {
								MyWebView.this.startActivity(new Intent(
										MyWebView.this, MonthZHActivity.class));
								MyWebView.this.finish();
							} else if (id.equals("111112")) {
							}
						}

						// Returning true cancels every navigation, ordinary links included, so the
						// view never leaves the page first loaded from path.
						return true;
					}

				});

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_back:
				this.finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from staying attached to the window of a destroyed
		// activity.
		this.waittingDialog.dismiss();
		super.onDestroy();
	}

}
