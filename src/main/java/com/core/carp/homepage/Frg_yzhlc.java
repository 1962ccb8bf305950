/*
 * Shows a monthly rate card in a singleton fragment that shares the frg_licai layout. A host posts
 * a what=1000 message with an Index to getHandler(); the handler sets the bar's max to the top
 * monthly rate, animates the bar toward the current monthly rate and fills the text views. The
 * view is inflated once and reused across onCreateView calls. Tapping the bar opens
 * YzhMzhActivity, and the contract text opens HtAndAnquanActivity. The button path checks login,
 * then gettongdao fetches one_money, max_money and new_pay_way from the server and forwards them
 * to MonthZRActivity. myHandler and MyAnimListen drive a count-up of the rate text from a worker
 * thread.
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
import com.core.carp.config.Check;
import com.core.carp.config.UrlConfig;
import com.core.carp.login.LoginActivity;
import com.core.carp.trade.MonthZRActivity;
import com.core.carp.ui.RoundProgressBar;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.StringDealUtil;
import com.core.carp.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import model.Index;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Frg_yzhlc extends BaseFragment implements View.OnClickListener{

	MyHandler mHandler = new MyHandler();
	private static Frg_yzhlc instance;
	private RoundProgressBar rpb;
	private TextView tv_month,tv_tishi,tv_hetong;
	private TextView tv_totalmoney;
	private String mon_now_syl;// 月利率
	private Index mainIndex;
	private ImageView slipImage;//滑动图片
	private View inflate;
	/**
	 * Same lazy singleton as the daily card; every caller shares one instance and its cached view.
	 */
	public static synchronized Frg_yzhlc getInstance() {
		if (instance == null)
			instance = new Frg_yzhlc();
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.frg_licai, null);
			initData();
			findViewById(inflate);
			initUI();
			setListener();
		}

		// Detaches the cached view from any earlier container before returning it, since a view
		// can have only one parent.
		ViewGroup parent = (ViewGroup) inflate.getParent();
		if (parent != null) {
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
		tv_month = (TextView) view.findViewById(R.id.tv_month);//月利率
		tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
		tv_totalmoney = (TextView) view.findViewById(R.id.tv_totalmoney);
		// Here the progress bar itself is the tap target, while the daily card registers a layout
		// instead.
		rpb.setOnClickListener(this);
		tv_hetong = (TextView) view.findViewById(R.id.tv_hetong);
		tv_hetong.setOnClickListener(this);
		slipImage = (ImageView) view.findViewById(R.id.img_slip);
		slipImage.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initUI() {
	}

	@Override
	protected void setListener() {
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				Bundle bundle = msg.getData();
				mainIndex = (Index) bundle.getSerializable("mainobj");
				// Skips the update until findViewById has run, since the views are still null
				// before the first onCreateView.
				if (mainIndex != null && rpb != null) {
					rpb.setMax(Double.valueOf(mainIndex.getMon_top_syl()));
					mon_now_syl = mainIndex.getMon_now_syl();
					moveprogressbar(rpb, Double.valueOf(mainIndex.getMon_now_syl()));
					// The large text shows the top monthly rate, while the bar animates only to
					// the current rate; mon_now_syl is kept for the count-up handler.
					tv_month.setText(mainIndex.getMon_top_syl());
					tv_tishi.setText(mainIndex.getMon_tishi());
					tv_totalmoney.setText(StringDealUtil.insertComma(mainIndex.getTotal_money(),2)+"元");
					tv_hetong.setText(mainIndex.getZq_tishi());
				}
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Adds 0.05 per message and caps the total at mon_now_syl, so the text never passes
			// the current rate. A 1000 message must have set mon_now_syl first, because
			// Double.parseDouble throws NullPointerException on null.
			case 9998:
				tot += 0.05;
				if (tot > Double.parseDouble(mon_now_syl)) {
					tot = Double.parseDouble(mon_now_syl);
				}
				tv_month.setText(String.format("%.1f", tot));
				break;
			case 9999:
				tv_month.setText("0.0");
				tot = 0;
				break;
			}
		}
	};

	private double tot = 0;

	class MyAnimListen implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		/**
		 * Sends 9999 to zero the text. A thread then sleeps 100 ms, zeroes the text again, and
		 * posts 9998 every 10 ms while its private tot (step 0.04) is below the rate. Any
		 * exception in the thread, including a parse failure, is only logged.
		 */
		public void onAnimationEnd(Animation animation) {
			// 动画结束。发送handler
			myHandler.sendEmptyMessage(9999);

			final Thread t = new Thread() {
				private double step = 0.04;
				private double tot = 0;
				private int index = 0;

				public void run() {
					try {
						Thread.sleep(100);
						myHandler.sendEmptyMessage(9999);
						while (tot < Double.parseDouble(mon_now_syl)) {
							index++;
							Thread.sleep(10);
							// 发送消息通知UI线程更新UI组件
							myHandler.sendEmptyMessage(9998);
							tot = tot + step;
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

	/**
	 * Shared by moveprogressbar runs; it is reset to 0 when a run reaches its target, so the next
	 * animation starts from empty.
	 */
	double progress = 0;

	/**
	 * Posts a run after 1 s that adds 0.1 per step and re-posts itself with no delay; e.g. a
	 * current rate of 0.45 shows 0.1 through 0.4 and resets at the fifth step. The method locks on
	 * the fragment and run() locks on the Runnable.
	 */
	private synchronized void moveprogressbar(final RoundProgressBar rpb,
			final double curentnum) {
		rpb.postDelayed(new Runnable() {

			public synchronized void run() {
				progress += 0.1;

				if (progress >= curentnum) {
					progress = 0;
				} else {
					rpb.setProgress(progress);
					rpb.postDelayed(this, 0);// 投放到当前队列尾
				}
			}
		}, 1000);
	}

	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.roundProgressBar1:
			Intent intent=new Intent(getActivity(),YzhMzhActivity.class);
			intent.putExtra("viewposition", 0);
			startActivity(intent);
			break;
		case R.id.btn_mybank_change:
			// A transfer needs a logged-in user; otherwise the login screen opens and no request
			// is made.
			if (Check.is_login(getActivity())) {
				gettongdao();
			} else {
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}
			break;
			
		case R.id.tv_hetong:
			startActivity(new Intent(getActivity(), HtAndAnquanActivity.class));
			break;
		}
	}

	/**
	 * Shows a progress dialog, then requests UrlConfig.BINDWEY with the stored uid. Both callbacks
	 * dismiss the dialog first, so it closes on every outcome.
	 */
	public void gettongdao() {
		showDialog();
		String uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
		RequestParams params = new RequestParams();
		params.put("uid", uid);

		MyhttpClient.get(UrlConfig.BINDWEY, params,
				new AsyncHttpResponseHandler() {
					private String response;

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissDialog();
						ToastUtil.show(getActivity(),
								"网络错误,请重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dismissDialog();
						try {

							response = new String(responseBody, "UTF-8");

							// The body passes through CommonUtil.transResponse before parsing, and
							// the result must be a JSON object with an int "code".
							response = CommonUtil.transResponse(response);

							JSONObject js = new JSONObject(response);
							int result = js.getInt("code");
							Log.i("月账户理财", "" + response);
							// Only code 1000 continues; any other code just closes the dialog with
							// no message.
							if (result == 1000) {

								JSONObject data = js.getJSONObject("data");

								String one_money = data.getString("one_money");
								String max_money = data.getString("max_money");
								// The server's new_pay_way is forwarded under the extra name
								// pay_way.
								String pay_way = data.getString("new_pay_way");
								// hq_money comes from the local preference map, not from the
								// response.
								String hq_money = PreferencesUtils
										.getValueFromSPMap(getActivity(), "0.2");
								Intent intent = new Intent(getActivity(),
										MonthZRActivity.class);
								intent.putExtra("one_money", one_money);
								intent.putExtra("max_money", max_money);
								intent.putExtra("pay_way", pay_way);
								intent.putExtra("hq_money", hq_money);
								startActivity(intent);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(getActivity(),
									"网络错误,请重试");
						}
					}
				});
	}


}
