/*
 * Shows the same calculator layout and bar handling as the rate-string version, but estimates
 * earnings with a built-in stepped rate. The amount bar (0–1000, 100 yuan per unit) and month bar
 * (0–12) share their latest values through progresd and month. Each change calls CalculateSy,
 * which compounds month by month and writes the total earnings into tv_repect_money. The
 * constructor builds and sizes the dialog; callers must call show().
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

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Custom_syjisuan_Dialog2 {
	private Dialog mDialog;
	private Activity currentActivity;
	private SeekBar moneybar;
	private SeekBar timebar;
	private TextView tv_trmoney;
	public TextView tv_month;
	private int month = 6;
	/**
	 * Defaults match the initial bar positions 500 and 6, so moving either bar first combines with
	 * the other bar's starting value.
	 */
	private int progresd = 500;
	private TextView tv_repect_money;

	public Custom_syjisuan_Dialog2(Context context) {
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
		// Replaces the earlier false, leaving outside touches able to cancel the dialog.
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
				// Back is routed through dismiss() and consumed; other keys are not handled.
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
		// 50000 is 100 × 500, matching the initial amount bar, over the initial 6 months.
		CalculateSy(50000, 6);
		// 关闭弹出框
		ImageView img_dissmis = (ImageView) view
				.findViewById(R.id.img_dissmis);
		img_dissmis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses directly, without the finishing check that dismiss() applies.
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
				// A 0 amount position is treated as 1, giving a 100 yuan minimum.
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
				// Month 0 becomes 1, so CalculateSy always gets at least one month from the bars.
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

	public void CalculateSy(double money, int month) {
		double principal = money;
		double sum = 0;
		// The starting annual rate is fixed here, rises by 0.2 each month and is capped at 8.6.
		// Over the bar's 12 months the rates used are about 6.2, 6.4, … 8.4.
		double annualRate = 6.2;
		// 预期年化收益 / 365day=当日预期收益
		// 预期收益累计+(1+预期收益) ^剩余天数 *金额
		for (int i = 1; i <= month; i++) {
			if (annualRate > 8.6) {
				annualRate = 8.6;
			}
			// One month is taken as 365/12 ≈ 30.42 days of daily compounding, giving a monthly
			// factor of (1 + rate)^(1/12).
			double day = 365.0 / 12.0;
			double rate = annualRate / 100 + 1;
			double dailyFactor = Math.pow(rate, 1 / 365.0);
			// For 50000 at 6.2% the first month earns about 50000 × (1.062^(1/12) − 1) ≈ 251.
			double result = Math.pow(dailyFactor, day) * money - money;
			annualRate += 0.2;
			sum = sum + result;
			// Next month's base is the principal plus all earnings so far, so interest compounds
			// monthly. With month 0 the loop is skipped and "0.00" is shown.
			money = principal + sum;
		}

		DecimalFormat mat = new DecimalFormat("0.00");
		// FLOOR truncates to two decimals, so 251.279 shows as "251.27".
		mat.setRoundingMode(RoundingMode.FLOOR);
		String format = mat.format(sum);
		tv_repect_money.setText(format);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		if (currentActivity != null && !currentActivity.isFinishing()) {
			// Skips dismissal while the host activity is finishing.
			mDialog.dismiss();
		}
	}
}
