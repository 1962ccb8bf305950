package com.core.carp.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.core.carp.R;
import com.core.carp.config.UrlConfig;

/**
 * 债权合同 page of HtAndAnquanActivity: one WebView. Links open inside it, so the activity's back
 * walks its history through my_web.
 */
public class Frg_ZQHeTong extends Fragment {

	private static Frg_ZQHeTong instance;

	public WebView my_web;

	/**
	 * The pager takes this page from getInstance; one that the FragmentManager restores is made
	 * with new, so the newest instance is the one getInstance hands to the back handling.
	 */
	public Frg_ZQHeTong() {
		instance = this;
	}

	public static synchronized Frg_ZQHeTong getInstance() {
		if (instance == null) {
			instance = new Frg_ZQHeTong();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_web_page, container, false);
		my_web = (WebView) view.findViewById(R.id.my_web);
		my_web.getSettings().setJavaScriptEnabled(true);
		my_web.setWebViewClient(new WebViewClient());
		my_web.loadUrl(UrlConfig.IP + "/m/set/zq_hetong");
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		my_web = null;
	}
}
