/*
 * Serializable holder for two MainList lists, liyu and yierbao, plus a liyushouyu string; the
 * getters return the stored lists themselves, so callers share them and can alter them.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class Financial implements Serializable {

	/**
	 * 理财-进入首页的实体类
	 */
	private static final long serialVersionUID = -7925921858773948698L;
	private ArrayList<MainList> liyu;
	private ArrayList<MainList> yierbao;
	private String liyushouyu;
 

	public ArrayList<MainList> getLiyu() {
		return liyu;
	}

	public void setLiyu(ArrayList<MainList> liyu) {
		this.liyu = liyu;
	}

	public ArrayList<MainList> getYierbao() {
		return yierbao;
	}

	public void setYierbao(ArrayList<MainList> yierbao) {
		this.yierbao = yierbao;
	}

	public String getLiyushouyu() {
		return liyushouyu;
	}

	public void setLiyushouyu(String liyushouyu) {
		this.liyushouyu = liyushouyu;
	}

}
