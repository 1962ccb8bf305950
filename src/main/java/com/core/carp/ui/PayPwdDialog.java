/*
 * A full-screen dialog that shows an amount and a six-cell password grid, and hands the finished
 * password to an InputDialogListener. Once the grid reports six characters and a listener is set,
 * the dialog dismisses itself and then calls onOK with the text. The close icon dismisses it
 * without any callback.
 */
package com.core.carp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.utils.GridPasswordView;

public class PayPwdDialog extends Dialog implements View.OnClickListener {

	Context context;

	int layoutRes;

	private InputDialogListener mDialogListener;

	public static boolean falg = false;

	private TextView tv_money_vlaue;
	private GridPasswordView gridpassword;
    private String passwordStr = "";

	public void setListener(InputDialogListener inputDialogListener) {
		mDialogListener = inputDialogListener;
	}

	/**
	 * The context must be an Activity, since it is cast to one to read the display size that the
	 * window is stretched to.
	 */
	public PayPwdDialog(Context context) {
		super(context, R.style.FullScreenDialog);
		setContentView(R.layout.pop_inputpsw);
	    WindowManager windowManager = ((Activity) context).getWindowManager();  
        Display display = windowManager.getDefaultDisplay();  
        WindowManager.LayoutParams lp = getWindow().getAttributes();  
        lp.width = display.getWidth();  
        lp.height = display.getHeight();  
        getWindow().setAttributes(lp); 
        
        tv_money_vlaue=(TextView)findViewById(R.id.tv_money_vlaue);
		gridpassword = (GridPasswordView)findViewById(R.id.password_text);
		TextView dialog_contents = (TextView)findViewById(R.id.dialog_contents);
		dialog_contents.setText("请输入交易密码");
		gridpassword.setOnPasswordChangedListener(passlistener);

		findViewById(R.id.img_delet).setOnClickListener(this);

	}
	public void setMoney(String money)
	{
		// For money "100" the label reads "￥100元".
		tv_money_vlaue.setText("￥"+money+"元");
	}
	GridPasswordView.OnPasswordChangedListener passlistener = new GridPasswordView.OnPasswordChangedListener() {
		@Override
		public void onMaxLength(String psw) {
			passwordStr = psw;
		}

		@Override
		public void onChanged(String psw) {
			// With no listener set, a full six-character entry leaves the dialog open and reports
			// nothing.
			if (psw.length() == 6 && mDialogListener != null) {

				dismiss();

				mDialogListener.onOK(psw);

			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_delet:
			dismiss();
			break;
		}
	}

	public interface InputDialogListener {
		public void onOK(String inputStr);
	}

}
