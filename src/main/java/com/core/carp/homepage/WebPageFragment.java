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
 * A page of HtAndAnquanActivity: one WebView showing a server page. Links open inside it, so the
 * activity's back walks its history through my_web.
 */
public abstract class WebPageFragment extends Fragment {

	public WebView my_web;

	/** The page's path on the server. */
	protected abstract String path();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_web_page, container, false);
		my_web = (WebView) view.findViewById(R.id.my_web);
		my_web.getSettings().setJavaScriptEnabled(true);
		my_web.setWebViewClient(new WebViewClient());
		// path() values begin with "/", so UrlConfig.IP is joined to them without a separator.
		my_web.loadUrl(UrlConfig.IP + path());
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared with the view, so back handling must expect null once the WebView is gone.
		my_web = null;
	}
}
