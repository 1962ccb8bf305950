/*
 * Holds invite-code settings as private fields with getters and setters, and is Serializable with
 * a fixed serialVersionUID.
 */
package model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class InviteCodeModel implements Serializable {
	public String getTeq_shouyi() {
        return teq_shouyi;
    }



    public void setTeq_shouyi(String teq_shouyi) {
        this.teq_shouyi = teq_shouyi;
    }



	private static final long serialVersionUID = 1L;
	//邀请码
	private String invite_code;
	//基础收益率
	private String shouyilv;
	//梯度收益率
	private String teq_shouyi;
	//梯度收益率提出限制(单位：分)
	private String teq_limit;
//	    0未开启，1首投活期期限叠加，2.天，3.注册收益-单活期天数
	    private int type;
	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public String getShouyilv() {
		return shouyilv;
	}

	public void setShouyilv(String shouyilv) {
		this.shouyilv = shouyilv;
	}

	public String getTeq_limit() {
		return teq_limit;
	}

	/**
	 * Stores the text as given; the unit named in the field comment is neither checked nor
	 * converted here.
	 */
	public void setTeq_limit(String teq_limit) {
		this.teq_limit = teq_limit;
	}



	/**
	 * Returns the raw int, so an object whose type was never set reports 0, the first code listed
	 * above the field.
	 */
	public int getType() {
        return type;
    }



    public void setType(int type) {
        this.type = type;
    }


    /**
     * Lists teq_shouyi first, ahead of the declaration order, and prints null fields as "null".
     */
    @Override
    public String toString() {
        return "InviteCodeModel [teq_shouyi=" + teq_shouyi + ", invite_code=" + invite_code + ", shouyilv=" + shouyilv + ", teq_limit=" + teq_limit
                + ", type=" + type + "]";
    }
}
