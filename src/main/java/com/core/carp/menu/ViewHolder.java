package com.core.carp.menu;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * These field names match the holder used for notice rows in the menu package.
 */
class ViewHolder {
	LinearLayout click_view;
	TextView tv_gonggao_title;
	TextView tv_title_time;
}
