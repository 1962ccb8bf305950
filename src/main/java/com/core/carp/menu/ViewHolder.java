package com.core.carp.menu;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one notice row in GongGaoAdapter, kept in the row's tag.
 */
class ViewHolder {
	LinearLayout click_view;
	TextView tv_gonggao_title;
	TextView tv_title_time;
}
