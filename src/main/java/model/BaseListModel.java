package model;

import java.util.ArrayList;

/** The reply envelope whose data is a list; code 1000 is success. */
public class BaseListModel<T> {

	private int code;
	private String msg;
	private ArrayList<T> data;

	public boolean isSuccess() {
		// Any other code is failure, including the default 0 when code was never set.
		return code == 1000;
	}

	public String getMsg() {
		return msg;
	}

	public ArrayList<T> getData() {
		return data;
	}
}
