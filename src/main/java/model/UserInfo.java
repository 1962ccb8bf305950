/*
 * A serializable user record of fourteen String fields, each with a getter and none with a setter,
 * so its values are set from outside the class and never changed by it.
 */
package model;

import java.io.Serializable;

/** The user returned by login and registration. */
public class UserInfo implements Serializable {

	/**
	 * Fixed, so instances serialized earlier stay readable only while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String email;
	private String nickname;
	private String invite_code;
	private String tel;
	private String password;
	private String name;
	private String buss_pwd;
	private String card_id;
	private String bank_name;
	private String bank_card;
	private String bank_logo;
	/**
	 * Held as text rather than a boolean, so callers compare its string value themselves.
	 */
	private String is_lock;
	private String head_image;

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getNickname() {
		return nickname;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public String getTel() {
		return tel;
	}

	public String getPassword() {
		return password;
	}

	public String getName() {
		return name;
	}

	public String getBuss_pwd() {
		return buss_pwd;
	}

	public String getCard_id() {
		return card_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getBank_card() {
		return bank_card;
	}

	public String getBank_logo() {
		return bank_logo;
	}

	public String getIs_lock() {
		return is_lock;
	}

	public String getHead_image() {
		return head_image;
	}
}
