// Stand-in for the Baofoo pay SDK's pay screen: answers unpaid (PAY_RESULT "-1") unless a test called
// setPaidForTest(true); then it settles PAY_TOKEN with the stub server (POST UrlConfig.IP + "/gateway/baofoo/pay")
// and answers "1" when the server accepts the payment.
package com.baofoo.sdk.vip;

import org.apache.http.Header;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.core.carp.config.UrlConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class BaofooPayActivity extends Activity {

	private static volatile boolean paidForTest;

	/** Only a test calls this: while true, a payment goes through and is settled with the server. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String token = getIntent().getStringExtra("PAY_TOKEN");
		Object business = getIntent().getExtras() == null ? null : getIntent().getExtras().get("PAY_BUSINESS");
		TextView tv = new TextView(this);
		tv.setText("宝付支付\n订单号: " + token + "\n处理中…");
		setContentView(tv);
		if (!paidForTest || TextUtils.isEmpty(token)) {
			answer("-1", "支付未完成");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("business", String.valueOf(business));
		new AsyncHttpClient().post(UrlConfig.IP + "/gateway/baofoo/pay", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				try {
					JSONObject obj = new JSONObject(new String(body, "UTF-8"));
					if (obj.optInt("code") == 1000) {
						answer("1", "支付成功");
					} else {
						answer("-1", obj.optString("msg", "支付失败"));
					}
				} catch (Exception e) {
					answer("-1", "支付失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				answer("-1", "网络错误");
			}
		});
	}

	private void answer(String result, String message) {
		if (isFinishing()) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("PAY_RESULT", result);
		data.putExtra("PAY_MESSAGE", message);
		setResult(RESULT_OK, data);
		finish();
	}
}
