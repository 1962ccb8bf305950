/*
 * Banner fragment for the home screen when no user is logged in. It inflates a layout with two
 * buttons and routes both taps through its own onClick, which starts LoginActivity or
 * RegistActivity from the host activity.
 */
package com.core.carp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.carp.login.LoginActivity;
import com.core.carp.login.RegistActivity;

/**
 * 首页未登录时的横幅：登录、注册。
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_login_banner, container, false);
		view.findViewById(R.id.btn_banner_login).setOnClickListener(this);
		view.findViewById(R.id.btn_banner_regist).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_banner_login:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.btn_banner_regist:
			startActivity(new Intent(getActivity(), RegistActivity.class));
			break;
		// Clicks from any other view id fall through here and do nothing.
		default:
			break;
		}
	}
}
