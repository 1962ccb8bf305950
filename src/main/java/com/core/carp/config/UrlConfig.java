/*
 * Static constants for talking to the server: the server root and the two bases built from it,
 * request parameter names paired with their fixed values, third-party key names, and the endpoint
 * names. The root and the bases are computed once when the class loads, so setting carp.server
 * afterwards changes nothing. Apart from the guide flag, every field is final.
 */
package com.core.carp.config;

/**
 * Server addresses and request constants. The server root comes from the system property
 * carp.server (default http://127.0.0.1:8080); each endpoint is the lower-case constant name,
 * relative to BASE_IP.
 */
public class UrlConfig {

	public static final String IP = System.getProperty("carp.server", "http://127.0.0.1:8080");
	/**
	 * The root followed by "/api/"; IMAGE_IP is the same root followed only by "/".
	 */
	public static final String BASE_IP = IP + "/api/";
	public static final String IMAGE_IP = IP + "/";

	/** Set once the first-run guide has been seen; MainActivity then shows the login guide. */
	public static boolean isShowGuide = false;

	/** Baofoo SDK environment passed as PAY_BUSINESS: false = test, true = live. */
	public static final boolean ENVIROMENT = false;

	/**
	 * Name and value pairs: APP_KEY goes with APP_VALUE, DEVICE_TYPE with DEVICE_TYPE_VALUE, and
	 * APP_VER with APP_VER_VALUE "1". TMS and IMEI are names only and have no value constant here.
	 */
	public static final String APP_KEY = "app_key";
	public static final String APP_VALUE = "carp_android";
	public static final String DEVICE_TYPE = "device_type";
	public static final String DEVICE_TYPE_VALUE = "android";
	public static final String APP_VER = "app_ver";
	public static final String APP_VER_VALUE = "1";
	public static final String TMS = "tms";
	public static final String IMEI = "imei";
	/**
	 * A fixed platform tag, "carp".
	 */
	public static final String PLATFORM = "carp";

	/**
	 * These four hold plain lower-case names equal to their constant names, not credentials.
	 */
	public static final String WX_APPID = "wx_appid";
	public static final String WX_APPSECRET = "wx_appsecret";
	public static final String QQ_APPID = "qq_appid";
	public static final String QQ_APPKEY = "qq_appkey";

	/**
	 * Endpoint names, in alphabetical order; TRADE_RECORD is the one TotalAsset2Activity.send
	 * requests, with type and page set to "1".
	 */
	public static final String ACC_INDEX = "acc_index";
	public static final String ADD_BROWSE = "add_browse";
	public static final String ADD_TXORDER = "add_txorder";
	public static final String AD_SHARE = "ad_share";
	public static final String BANK_INFO = "bank_info";
	public static final String BAOFOO_PAY = "baofoo_pay";
	public static final String BF_BANKBIND = "bf_bankbind";
	public static final String BINDWEY = "bindwey";
	public static final String BIND_SMS = "bind_sms";
	public static final String CODE_TEQUAN = "code_tequan";
	public static final String CURRENT_MON = "current_mon";
	public static final String FIND_PWD = "find_pwd";
	public static final String GET_USER = "get_user";
	public static final String GONGGAO = "gonggao";
	public static final String HD_WEEK = "hd_week";
	public static final String HEAD_UPLOAD = "head_upload";
	public static final String INVITE_SHARE = "invite_share";
	public static final String LLPAY = "llpay";
	public static final String MODIFY_PWD = "modify_pwd";
	public static final String MODIFY_TRADE_PWD = "modify_trade_pwd";
	public static final String MONACC_HB_LIST = "monacc_hb_list";
	public static final String MON_CURRENT = "mon_current";
	public static final String MON_DETAIL = "mon_detail";
	public static final String MY_ASSET = "my_asset";
	public static final String NEWACT_SHARE = "newact_share";
	public static final String NEW_ACTIVE = "new_active";
	public static final String NEW_INDEX = "new_index";
	public static final String NEW_PROMPT = "new_prompt";
	public static final String NEW_REGISTER = "new_register";
	public static final String NEW_SAVEBANK = "new_savebank";
	public static final String RADIO = "radio";
	public static final String REGISTER = "register";
	public static final String RESET_TRADE_PWD = "reset_trade_pwd";
	public static final String SENDSMS = "sendsms";
	public static final String SET_TRADE_PWD = "set_trade_pwd";
	public static final String SFPAYCONFIRM = "sfpayconfirm";
	public static final String SFSMS = "sfsms";
	public static final String SFT_BK = "sft_bk";
	public static final String SHARE_HB = "share_hb";
	public static final String SHENFUPAY = "shenfupay";
	public static final String SIGNCONFIRM = "signconfirm";
	public static final String START_AD = "start_ad";
	public static final String SY_MX = "sy_mx";
	public static final String TEQUAN_LIST = "tequan_list";
	public static final String TRADE_RECORD = "trade_record";
	/**
	 * The only endpoint whose constant name is lower case; its value matches that name like the
	 * others.
	 */
	public static final String sendaudio = "sendaudio";
}
