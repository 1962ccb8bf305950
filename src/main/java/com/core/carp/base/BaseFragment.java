package com.core.carp.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.core.carp.utils.LoadingDialog;

/**
 * Base of the support fragments. Subclasses inflate their view and call the four hooks
 * themselves.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Created on the first showDialog call and reused after that.
	 */
	private LoadingDialog loadingDialog;

	protected abstract void initData();

	protected abstract void findViewById(View view);

	protected abstract void initUI();

	protected abstract void setListener();

	/** Shows the loading spinner over the host activity; nothing when detached. */
	public void showDialog() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.show();
	}

	/** Hides the loading spinner; safe when it is not showing. */
	public void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		// Dismissed before the view is torn down, so no spinner stays up once the fragment's view
		// is gone.
		dismissDialog();
		super.onDestroyView();
	}
}
