/*
 * Binds a list of HbDetail records to rows of the redmoney_list_adapter layout. getView inflates a
 * row only when none is recycled, caches its views in a ViewHolder tag, fills amount, source,
 * description and expiry text, and styles the row from the record's status.
 */
package com.core.carp.asset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.carp.R;

import java.util.List;

import model.HbDetail;

/**
 * 红包listView界面的Adapter
 *
 */
public class RedMoneyAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<HbDetail> mList;
	
	public RedMoneyAdapter(Context mContext, List<HbDetail> list) {
		super();
		this.mContext = mContext;
		// Keeps the caller's list itself, not a copy, so rows reflect later changes to it once the
		// adapter is notified.
		this.mList = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The count is read from the list on every call; a null list throws NullPointerException.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Every position gives null here and 0 as its id, so callers must read records from the
		// list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its views looked up once; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.redmoney_list_adapter,null);
			
			viewHolder.hb_moneyTv = (TextView) convertView.findViewById(R.id.tv_redmoney);//红包金额
			viewHolder.hb_sourceTv = (TextView) convertView.findViewById(R.id.tv_source);//红包来源
			viewHolder.hb_descTv = (TextView) convertView.findViewById(R.id.tv_desc);//红包用途、说明
			viewHolder.e_timeTv = (TextView) convertView.findViewById(R.id.tv_etime);//有效期
			viewHolder.expiredImage = (ImageView) convertView.findViewById(R.id.img_expired);//过期图标
			viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.img_redstatus);//红包状态背景图
			viewHolder.yuanTv = (TextView) convertView.findViewById(R.id.tv_yuan);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.hb_moneyTv.setText(mList.get(position).getHb_money());
		viewHolder.hb_sourceTv.setText(mList.get(position).getHb_source());
		viewHolder.hb_descTv.setText(mList.get(position).getHb_desc());
		viewHolder.e_timeTv.setText("有效期至"+ mList.get(position).getE_time());
		
		// Any status other than "1" gets the expired style, and a null status throws. Both
		// branches set the icon, background and every changed text color, so a recycled row never
		// keeps the previous row's style.
		if (mList.get(position).getStatus().equals("1")) {//1是未过期
			viewHolder.expiredImage.setVisibility(View.INVISIBLE);
			viewHolder.statusImage.setImageResource(R.drawable.red_list_view);
			viewHolder.hb_moneyTv.setTextColor(mContext.getResources().getColor(R.color.main_content_color));
			viewHolder.yuanTv.setTextColor(mContext.getResources().getColor(R.color.main_content_color));
			viewHolder.hb_sourceTv.setTextColor(mContext.getResources().getColor(R.color.black));
		}else {
			viewHolder.expiredImage.setVisibility(View.VISIBLE);
			viewHolder.statusImage.setImageResource(R.drawable.red_list_grayview);
			viewHolder.hb_moneyTv.setTextColor(mContext.getResources().getColor(R.color.gray_));
			viewHolder.yuanTv.setTextColor(mContext.getResources().getColor(R.color.gray_));
			viewHolder.hb_sourceTv.setTextColor(mContext.getResources().getColor(R.color.gray_));
		}
		return convertView;
	}
	
	//优化listView的类
	private class ViewHolder{
		private TextView hb_moneyTv;//红包金额
		private TextView hb_sourceTv;//红包来源
		private TextView hb_descTv;//红包用途、说明
		private TextView e_timeTv;//有效期
		private ImageView expiredImage;//过期图标
		private ImageView statusImage;//红包状态背景图
		private TextView yuanTv;//“元”字
	}
}
