/*
 * Shows a list of activity banners as full-width images loaded from UrlConfig.IMAGE_IP plus each
 * item's photo path, and opens a screen when one is tapped. A tap opens InviteFriendActivity when
 * the item's type is non-empty, and otherwise opens WebViewActivity with the item's title, url,
 * mark and id as extras. Rows are recycled through a ViewHolder kept as the row view's tag, so
 * each row is inflated only once.
 */
package com.core.carp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.core.carp.config.UrlConfig;
import com.core.carp.menu.InviteFriendActivity;
import com.core.carp.utils.ScreenUtils;
import com.core.carp.utils.StringDealUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import model.ActiveDetail;

public class ActiveListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<ActiveDetail> mList;
	private DisplayImageOptions options;

	public ActiveListAdapter(Context context, ArrayList<ActiveDetail> list) {
		mContext = context;
		mList = list;
		inflater = LayoutInflater.from(mContext);
		// Images are cached in memory and on disk, and RGB_565 decoding uses 2 bytes per pixel
		// instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(false).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already holds its ViewHolder in its tag, so only a new row is inflated
		// and looked up.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.active_adapter, null);
			viewHolder.activeImage = (ImageView) convertView
					.findViewById(R.id.active_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ActiveDetail activeDetail = mList.get(position);
		if (activeDetail != null) {

			ImageLoader.getInstance().displayImage(
					UrlConfig.IMAGE_IP + mList.get(position).getPhoto(),
					viewHolder.activeImage, options);
			// The height is derived from the screen width: with a width of 1080 it is 10 + (1080 -
			// 20) * 0.367816091954023 = 399.885, which the int cast truncates to 399.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					ScreenUtils.getScreenWidth(mContext),
					(int) Float.parseFloat((10 + (ScreenUtils
							.getScreenWidth(mContext) - 20) * 0.367816091954023)
							+ ""));
			param.setMargins(0, 20, 0, 0);
			viewHolder.activeImage.setLayoutParams(param);
			// The listener is replaced on every bind, so a recycled row always opens the item at
			// its current position.
			viewHolder.activeImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// A non-empty type sends the user to the invite screen with no extras; an
					// empty type opens the web page described by the item's fields.
					if (!StringDealUtil.isEmpty(mList.get(position).getType())) {
						intent.setClass(mContext, InviteFriendActivity.class);
					} else {
						intent.setClass(mContext, WebViewActivity.class);
						intent.putExtra("title", activeDetail.getTitle());
						intent.putExtra("path", activeDetail.getUrl());
						intent.putExtra("mark", activeDetail.getMark());
						intent.putExtra("picId", activeDetail.getId());
					}
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView activeImage;
	}
}
