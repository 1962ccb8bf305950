/*
 * Refreshes cached account data when a refresh broadcast arrives. On the action
 * "come.core.carp.refresh", send requests UrlConfig.ACC_INDEX and adds uid and type only if
 * Check.is_login reports a login. A successful reply is decoded as UTF-8, passed through
 * CommonUtil.transResponse and parsed by Gson into BaseModel<Index>. When the model reports
 * success, a nonzero bank_status goes to preferences and the Index is serialized into the private
 * file carpinf.bat. Exceptions are printed and otherwise dropped.
 */
package com.core.carp.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.core.carp.config.Check;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import model.BaseModel;
import model.Index;

import org.apache.http.Header;

public class RefreshDataReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only this exact action string starts a refresh; any other action is ignored.
		if (intent.getAction().equals("come.core.carp.refresh")) {
			send(context);
		}
	}
	
	public void send(final Context context) {
		// The uid is read unconditionally but only sent when logged in; logged-out requests go out
		// with no parameters.
		String uid = PreferencesUtils.getValueFromSPMap(context, "uid");
		RequestParams params = new RequestParams();
		if (Check.is_login(context)) {
			params.put("uid", uid);
			params.put("type", "1");
		}
		MyhttpClient.get(UrlConfig.ACC_INDEX, params,
				new AsyncHttpResponseHandler() {
					private String response;
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							BaseModel<Index> result = new Gson().fromJson(
									response,
									new TypeToken<BaseModel<Index>>() {
									}.getType());
							if (result.isSuccess()) {
								Index mdata = result.getData();
								int status = mdata.getBank_status();
								// A status of 0 is not written, so any previously stored
								// bank_status stays in place.
								if (status != 0) {
									PreferencesUtils.putIntToSPMap(context,
											"bank_status", status);
								}

								// Written with Java serialization, so Index must be Serializable
								// or writeObject throws, which savadata catches and prints.
								savadata("carpinf.bat",mdata,context);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after the try block, so the base handler is notified even when
						// parsing or saving failed.
						super.onSuccess(statusCode, headers, responseBody);
					}
				});
	}

	protected void savadata(String path,Index index,Context context) {

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {

			// MODE_PRIVATE replaces any existing file, so each successful refresh overwrites the
			// previous snapshot.
			fos = context.openFileOutput(path, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(index);

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
