/*
 * Displays a daily rate card inside a singleton fragment. The host gets the fragment through
 * getInstance and posts a what=1000 message carrying an Index to getHandler(). That handler fills
 * the text views and animates the round progress bar toward the current daily rate. The inflated
 * view is cached in inflate and reused across onCreateView calls, so view lookup and setup run
 * once. A second handler, myHandler, counts the rate text up from 0.0, fed by the worker thread
 * that MyAnimListen starts when an animation ends.
 */
package com.core.carp.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.YzhMzhActivity;
import com.core.carp.base.BaseFragment;
import com.core.carp.trade.BankToHQActivity;
import com.core.carp.ui.RoundProgressBar;
import com.core.carp.utils.StringDealUtil;

import model.Index;

public class Frg_huoqilc extends BaseFragment implements View.OnClickListener{
	MyHandler mHandler = new MyHandler();
	private static  Frg_huoqilc instance;
	private RoundProgressBar rpb;
	private TextView tv_huoqi,tv_tishi,tv_hetong;
	private TextView tv_totalmoney;
	private String day_now_syl;//日利率
	Index mainIndex;
	private ImageView slipImage;//滑动图片
	private double progress;
	private View inflate;
	/**
	 * Lazily creates one shared fragment; synchronized so concurrent first calls receive the same
	 * object.
	 */
	public static synchronized Frg_huoqilc getInstance(){
		if (instance==null) instance=new Frg_huoqilc();
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and kept; later calls skip lookup and setup and return the same
		// view.
		if (inflate==null) {
			inflate = inflater.inflate(R.layout.frg_licai,null);
			initData();
			findViewById(inflate);
			initUI();
			setListener();
		}
		// A reused view may still be attached to the previous container; detaching it first lets
		// the framework add it to the new one, since a view can have only one parent.
		ViewGroup parent = (ViewGroup)inflate.getParent();
		if(parent != null){
			parent.removeView(inflate);
		}
		return inflate;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void findViewById(View view) {
		rpb = (RoundProgressBar) view.findViewById(R.id.roundProgressBar1);
		tv_huoqi=(TextView) view.findViewById(R.id.tv_month);
		view.findViewById(R.id.layout_huoqi).setOnClickListener(this);
		tv_totalmoney=(TextView) view.findViewById(R.id.tv_totalmoney);
		tv_tishi=(TextView) view.findViewById(R.id.tv_tishi);
		
		tv_hetong = (TextView) view.findViewById(R.id.tv_hetong);
		tv_hetong.setOnClickListener(this);
		slipImage = (ImageView) view.findViewById(R.id.img_slip);
		// The slide image is hidden on this card, whereas the monthly card shows it.
		slipImage.setVisibility(View.GONE);
		
		TextView tv_nianhua = (TextView) view.findViewById(R.id.tv_nianhua);
		tv_nianhua.setText("年化收益");
	}

	@Override
	protected void initUI() {
	}

	@Override
	protected void setListener() {

	}
	
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Only what=1000 is handled. The Bundle must carry an Index under "mainobj", and its
			// day_top_syl and day_now_syl strings must parse as doubles, or Double.valueOf throws
			// NumberFormatException.
			switch (msg.what) {
			case 1000:
				Bundle bundle =msg.getData();
				mainIndex = (Index)bundle.getSerializable("mainobj");
				// rpb is null while the view is not yet created.
				if (mainIndex !=null && rpb != null) {
					day_now_syl=mainIndex.getDay_now_syl();
					tv_tishi.setText(mainIndex.getCur_tishi());
					// The bar's max is the top daily rate, so the fill shows the current rate as a
					// share of it; e.g. top 5.0 and current 2.5 fill it halfway.
					rpb.setMax(Double.valueOf(mainIndex.getDay_top_syl()));
					moveprogressbar(rpb, Double.valueOf(day_now_syl));
					tv_huoqi.setText(day_now_syl);
					tv_hetong.setText(mainIndex.getZq_tishi());
					tv_totalmoney.setText(StringDealUtil.insertComma(mainIndex.getTotal_money(),2)+"元");
				}
				break;

			default:
				break;
			}
		}
	}
	
	public Handler getHandler() {
		return mHandler;
	}
	
	/**
	 * After a 1 s delay, raises progress by 0.1 per run and re-posts itself with no delay until
	 * progress reaches curentnum, then resets progress to 0 for the next call. E.g. curentnum 0.35
	 * sets the bar to 0.1, 0.2 and 0.3; the fourth step reaches 0.4, resets the field and leaves
	 * the bar at 0.3.
	 */
	private void moveprogressbar(final RoundProgressBar rpb , final double curentnum) {
		
		rpb.postDelayed(new Runnable() {
			public void run() {
				progress +=0.1;
				if (progress >=curentnum) {
					progress=0;
				}else{
					rpb.setProgress(progress);
					rpb.postDelayed(this, 0);// 投放到当前队列尾
				}
			}

		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mybank_change:
			startActivity(new Intent(getActivity(),BankToHQActivity.class));
			break;
		case R.id.layout_huoqi:
			Intent intent=new Intent(getActivity(),YzhMzhActivity.class);
			// Sends viewposition 1 to YzhMzhActivity; the monthly card sends 0 for its own tap.
			intent.putExtra("viewposition", 1);
			startActivity(intent);
			break;
		case R.id.tv_hetong:
			startActivity(new Intent(getActivity(), HtAndAnquanActivity.class));
			break;
		}
	}


	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each 9998 adds 0.05 to the shown value, caps it at the current daily rate and prints
			// it with one decimal; e.g. a rate of 2.43 stops at 2.43 and shows "2.4".
			case 9998:{
				tot+=0.05;
				if (tot>Double.parseDouble(day_now_syl)) {
					tot=Double.parseDouble(day_now_syl);
				}
				tv_huoqi.setText(String.format("%.1f",tot));
				break;
				}
			// 9999 resets both the text and the running total, so a new count-up starts from zero.
			case 9999:
				tv_huoqi.setText("0.0");
				tot=0;
				break;
			}
		}
	};
	private double tot=0;

	class MyAnimListen implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {
				
			}

		public void onAnimationRepeat(Animation animation) {
			} 
		/**
		 * Resets the display, then starts a thread that waits 100 ms, resets again, and sends one
		 * 9998 every 10 ms while its own tot, stepping 0.04, stays below the rate; for 2.43 that
		 * is 61 messages. That thread's tot is separate from the fragment field the handler
		 * displays.
		 */
		public void onAnimationEnd(Animation animation) {
			//动画结束。发送handler
			myHandler.sendEmptyMessage(9999);

			final Thread t = new Thread() {
				private double step=0.04;
				private double tot=0;
				private int index=0;
				public void run() {
					try {
						Thread.sleep(100);
						myHandler.sendEmptyMessage(9999);
						while(tot<Double.parseDouble(day_now_syl)) {
							index++;
							Thread.sleep(10);
					         
							//发送消息通知UI线程更新UI组件
							myHandler.sendEmptyMessage(9998);
							tot=tot+step;
						} 
						currentThread().interrupt();
					} catch (Exception e) {
						Log.i("onAnimationEnd Error", "-----");
					} 
				}
			};
			t.start();
	
		}

	}
}
