/*
 * Shows a compound-interest calculator in a dialog using the annual rate passed in as a percentage
 * string. The amount bar runs from 0 to 1000 in units of 100 yuan and the month bar from 0 to 12.
 * Each bar's listener stores its value in progresd or month, so the other listener can recompute
 * with both current values. CalculateSy writes the result into tv_repect_money. The constructor
 * builds and sizes the dialog but does not show it; callers must call show().
 */
package com.core.carp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.config.AppManager;
import com.core.carp.utils.DensityUtil;

import java.text.DecimalFormat;

public class Custom_syjisuan_Dialog {
	private Dialog mDialog;
	private Activity currentActivity;
	private SeekBar moneybar;
	private SeekBar timebar;
	private TextView tv_trmoney;
	public TextView tv_month;
	/**
	 * Start at 6 and 500 to match the initial bar positions, so the first move of either bar uses
	 * the other bar's default.
	 */
	private int month = 6;
	private int progresd = 500;
	/**
	 * Parsed with Float.valueOf on every calculation, so it must be a decimal number string such
	 * as "6"; otherwise NumberFormatException is thrown.
	 */
	private String syls;
	private TextView tv_repect_money;

	public Custom_syjisuan_Dialog(Context context, String syl) {
		syls = syl;
		currentActivity = (Activity) context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_syjisuan, null);
		mDialog = new Dialog(context, R.style.MyDialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		// 对话框大小
		DisplayMetrics dm = new DisplayMetrics();
		AppManager.getAppManager().currentActivity().getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// This later call replaces the earlier false, so touching outside the dialog cancels it.
		mDialog.setCanceledOnTouchOutside(true);
		// 对话框大小
		lp.width = dm.widthPixels - DensityUtil.dip2px(context, 20);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = false;
				// Back goes through dismiss(), which skips dismissal while the activity is
				// finishing; returning true consumes the key, and other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					result = true;
				}
				return result;
			}
		});
		tv_trmoney = (TextView) view.findViewById(R.id.tv_trmoney);
		tv_month = (TextView) view.findViewById(R.id.tv_month);
		tv_repect_money = (TextView) view.findViewById(R.id.tv_repect_money);
		moneybar = (SeekBar) view.findViewById(R.id.seekBar1);
		moneybar.setMax(1000);
		moneybar.setProgress(500);
		timebar = (SeekBar) view.findViewById(R.id.seekBar2);
		timebar.setMax(12);
		timebar.setProgress(6);
		// 50000 is 100 × 500, so the first figure shown matches the initial amount and month
		// positions.
		CalculateSy(50000, 6);
		// 关闭弹出框
		ImageView img_dissmis = (ImageView) view
				.findViewById(R.id.img_dissmis);
		img_dissmis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike dismiss(), the close icon dismisses without checking whether the activity
				// is finishing.
				mDialog.dismiss();

			}
		});

		moneybar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress 0 is raised to 1, so the smallest amount computed and shown is 100
				// yuan.
				if (progress == 0)
					progress = 1;

				progresd = progress;

				CalculateSy(100 * progress, month);
				if (progress == 0) {
					tv_trmoney.setText(100 + "元");
				} else {
					tv_trmoney.setText(100 * progress + "元");
				}
			}
		});

		timebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Month 0 is treated as 1 month, both for the calculation and the label.
				if (progress == 0)
					progress = 1;

				month = progress;
				CalculateSy(100 * progresd, progress);
				if (progress <= 1) {
					tv_month.setText("1月");
				} else {
					tv_month.setText(progress + "月");
				}
			}
		});
	}

	/**
	 * For example, 50000 at 6% over 6 months: 50000 × 1.06^0.5 − 50000 ≈ 1478.09.
	 */
	public void CalculateSy(int money, int months) {
		// 收益 = 本金*(1+年化收益率)^(月数/12)-本金
		float exact = (float) (money
				* Math.pow(1 + Float.valueOf(syls) / 100.0, months / 12.0) - money);
		// 最终获得的收益
		float earnings = ((int) (exact * 100)) / 100.0f;
		// The int cast cut earnings to whole cents toward zero, so 1478.097 becomes 1478.09. Whole
		// amounts such as 1200.0 are shown as "1200", and all others with two decimals.
		if (earnings * 100 % 100 == 0) {
			tv_repect_money.setText(String.valueOf((int) earnings));
		} else {
			DecimalFormat mat = new DecimalFormat("0.00");
			String format = mat.format(earnings);
			tv_repect_money.setText("" + format);
		}
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		// Only dismisses while the host activity is not finishing.
		if (currentActivity != null && !currentActivity.isFinishing()) {
			mDialog.dismiss();
		}
	}
}
