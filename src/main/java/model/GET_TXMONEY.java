/*
 * Serializable bean holding bank fields, fee text, amounts, counts and display positions, each
 * with accessors. Several fields (dz_time, dz_position, position, dz_tishi, tx_money,
 * tishi_poundage) are public and can be changed without going through the setters; the rest are
 * private. Nothing is validated or computed, and amounts mix types: tx_money is an int, while
 * money, poundage and sunmoney are strings.
 */
package model;

import java.io.Serializable;

public class GET_TXMONEY implements Serializable{

	/** 提现
	 */
	private static final long serialVersionUID = -7899446945357263565L;
	
	private String bank_id;
	private String img; // 银行图片
	private String bank_name;
	private String bank_no;
	public String dz_time;
	/**
	 * dz_position and position are ints, so an instance whose fields are unset reports 0 for them
	 * rather than null.
	 */
	public int dz_position;
	public int position;
	public String dz_tishi;
	/**
	 * Being an int, this cannot hold a fractional amount; money and sunmoney keep their string
	 * form.
	 */
	public int tx_money;       ///提现金额
	public String tishi_poundage;    //  提现手续费提示
	private String poundage;       //提现手续费
	private String zuhe_id;
	private String money;
	/**
	 * num is an int that defaults to 0, while all_num stays a string and is null until set.
	 */
	private int num;
	
	private String sunmoney;
	private String all_num;       ///限制的次数

	public String getDz_tishi() {
		return dz_tishi;
	}

	public void setDz_tishi(String dz_tishi) {
		this.dz_tishi = dz_tishi;
	}

	public String getAll_num() {
		return all_num;
	}

	public void setAll_num(String all_num) {
		this.all_num = all_num;
	}

	public String getPoundage()
	{
		return poundage;
	}
	
	public void setPoundage(String poundage)
	{
		this.poundage = poundage;
	}
	
	public String getTishi_poundage()
	{
		return tishi_poundage;
	}
	
	public void setTishi_poundage(String tishi_poundage)
	{
		this.tishi_poundage = tishi_poundage;
	}
	
	public int getTx_money() {
		return tx_money;
	}

	public void setTx_money(int tx_money) {
		this.tx_money = tx_money;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getDz_position() {
		return dz_position;
	}

	public void setDz_position(int dz_position) {
		this.dz_position = dz_position;
	}

	
	public String getDz_time() {
		return dz_time;
	}

	public void setDz_time(String dz_time) {
		this.dz_time = dz_time;
	}

	public String getBank_no() {
		return bank_no;
	}

	public void setBank_no(String bank_no) {
		this.bank_no = bank_no;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
	

	public String getZuhe_id() {
		return zuhe_id;
	}

	public void setZuhe_id(String zuhe_id) {
		this.zuhe_id = zuhe_id;
	}

	public String getSunmoney() {
		return sunmoney;
	}

	public void setSunmoney(String sunmoney) {
		this.sunmoney = sunmoney;
	}
	
	public int getNum() {
		return num;
	}
 

}
