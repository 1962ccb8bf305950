/*
 * Shows one clickable banner image that opens its link in WebViewActivity. The image path and link
 * are static fields, so setdata on any instance changes what every instance shows. When no path
 * has been set, findViewById falls back to a JSON array cached in preferences. Images load through
 * the app-wide ImageLoader with disk caching.
 */
package com.core.carp.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.core.carp.MyApp;
import com.core.carp.R;
import com.core.carp.WebViewActivity;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.PreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Min_assetFragment extends Fragment implements View.OnClickListener{
	private static Min_assetFragment instance;
	/**
	 * Static, so shared by all instances and kept between views.
	 */
	private static String picurls = "";
	private static String urls = "";

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Each call builds a new fragment with the id stored in its arguments; the static instance
	 * field is left untouched.
	 */
	public static synchronized Min_assetFragment newinstance(int id) {// 产生一个新的Fragment对象，
		Min_assetFragment instance = new Min_assetFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		instance.setArguments(args);
		return instance;
	}
	
	public void setdata(String picurl,String url){
		picurls = picurl;
		urls = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.frg_min_asset, null);
		inidata();
		findViewById(inflate);
		initUI();
		return inflate;
	}

	private void inidata() {
		
		imageLoader = MyApp.getInstance().gImageLoader;
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.build();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_disp_pic:
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("path", urls);
			startActivity(intent);
			break;
		}

	}

	protected void findViewById(View view) {
		ImageView img_disp_pic = (ImageView) view.findViewById(R.id.img_disp_pic);
		img_disp_pic.setOnClickListener(this);
		// With no path set, the second element (index 1) of the cached array under key "0.3"
		// supplies photo and url. An array with fewer than two entries, or bad JSON, leaves both
		// values unchanged. Once filled, the static values serve later views without reading
		// preferences again.
		if ("".equals(picurls) || picurls==null){
			String data = PreferencesUtils.getOtherValueFromSPMap(getActivity(), "0.3");
			if (data != null && !"".equals(data)) {
				try {
					JSONArray js = new JSONArray(data);
					if (js != null && js.length() >= 2) {
						JSONObject jsonObject = js.getJSONObject(1);
						picurls = jsonObject.getString("photo");
						urls = jsonObject.getString("url");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The path is appended to UrlConfig.IP after a slash; if nothing was found it stays empty
		// and only the base address is requested.
		imageLoader.displayImage(UrlConfig.IP+"/"+picurls, img_disp_pic);
	}

	protected void initUI() {
	}
}
