/*
 * Holds a payment order's fields plus follow-up dates, a url, banner and title as one serializable
 * object. Every field is a String with a getter and no setter, so the values come from outside the
 * class and the class never changes them; amounts and dates are never parsed here.
 */
package model;

import java.io.Serializable;

/** A LianLian pay order and the dates and banner shown after it. */
public class LiLianInfo implements Serializable {

	/**
	 * A fixed version id: instances stay readable by Java serialization only while the class's
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String risk_item;
	private String acct_name;
	private String busi_partner;
	private String card_no;
	private String dt_order;
	private String id_no;
	/**
	 * Kept as text, so the amount goes on exactly as received, with no rounding or number format.
	 */
	private String money_order;
	private String name_goods;
	private String no_agree;
	private String no_order;
	private String notify_url;
	private String oid_partner;
	private String sign;
	private String sign_type;
	private String user_id;
	private String valid_order;
	private String start_date;
	private String income_date;
	private String url;
	private String banner;
	private String title;

	public String getRisk_item() {
		return risk_item;
	}

	public String getAcct_name() {
		return acct_name;
	}

	public String getBusi_partner() {
		return busi_partner;
	}

	public String getCard_no() {
		return card_no;
	}

	public String getDt_order() {
		return dt_order;
	}

	public String getId_no() {
		return id_no;
	}

	public String getMoney_order() {
		return money_order;
	}

	public String getName_goods() {
		return name_goods;
	}

	public String getNo_agree() {
		return no_agree;
	}

	public String getNo_order() {
		return no_order;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getOid_partner() {
		return oid_partner;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_type() {
		return sign_type;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getValid_order() {
		return valid_order;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getIncome_date() {
		return income_date;
	}

	public String getUrl() {
		return url;
	}

	public String getBanner() {
		return banner;
	}

	public String getTitle() {
		return title;
	}
}
