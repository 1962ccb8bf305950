// Stand-in for the LianLian payer: answers unpaid unless a test called setPaidForTest(true); then it
// settles the order with the stub server (POST UrlConfig.IP + "/gateway/llpay/pay") and answers
// SUCCESS when the server accepts. The answer reaches the handler as Message(what, JSON String).
package com.core.carp.utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.core.carp.config.UrlConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MobileSecurePayer {

	private static volatile boolean paidForTest;

	/** Only a test calls this: while true, a payment goes through and is settled with the server. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public boolean pay(String content4Pay, final Handler handler, final int what, Activity activity,
			boolean isTestServer) {
		if (handler == null) {
			return false;
		}
		JSONObject order = BaseHelper.string2JSON(content4Pay);
		String noOrder = order.optString("no_order");
		if (!paidForTest || TextUtils.isEmpty(noOrder)) {
			answer(handler, what, "9999", "支付未完成", "FAILURE");
			return true;
		}
		RequestParams params = new RequestParams();
		params.put("no_order", noOrder);
		params.put("money_order", order.optString("money_order"));
		new AsyncHttpClient().post(UrlConfig.IP + "/gateway/llpay/pay", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				JSONObject obj = null;
				try {
					obj = new JSONObject(new String(body, "UTF-8"));
				} catch (Exception e) {
					obj = new JSONObject();
				}
				if (obj.optInt("code") == 1000) {
					answer(handler, what, "0000", "交易成功", "SUCCESS");
				} else {
					answer(handler, what, "9999", obj.optString("msg", "支付失败"), "FAILURE");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				answer(handler, what, "9999", "网络错误", "FAILURE");
			}
		});
		return true;
	}

	private static void answer(Handler handler, int what, String retCode, String retMsg, String resultPay) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("ret_code", retCode);
			ret.put("ret_msg", retMsg);
			ret.put("result_pay", resultPay);
		} catch (JSONException e) {
			// keys and values are plain strings
		}
		handler.sendMessage(handler.obtainMessage(what, ret.toString()));
	}
}
