package model;

/** The server's reply envelope {code, msg, data}; code 1000 is success. */
public class BaseModel<T> {

	private int code;
	private String msg;
	private T data;
	/** On failure: 1 = only tell msg, 0 = offer another way (SFPAYCONFIRM). */
	private int type;

	public boolean isSuccess() {
		return code == 1000;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	public int getType() {
		// Meaningful only when isSuccess() is false. Note that 0 is also the default when it was
		// never set.
		return type;
	}
}
