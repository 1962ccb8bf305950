/*
 * Holds one image entry. The single constructor sets all four public String fields in one call.
 */
package model;

import java.io.Serializable;

public class Medinfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;//图片的id
	public String title;//图片标题
	public String photo;//图片地址
	public String url;//跳转的地址
	public Medinfo(String id, String title, String photo, String url) {
		this.id = id;
		this.title = title;
		this.photo = photo;
		this.url = url;
	}

}
