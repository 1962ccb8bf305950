/*
 * Holds one notice, with two constructors that fill different subsets of the public fields.
 */
package model;

import java.io.Serializable;

public class NoticeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String url;
	public String content;
	public int type;
	public String title;
	public String web_photo;
	public String web_content;
	public int browse;
	public String update;
	/**
	 * Parameters run id, title, url, type, then the web fields. Several neighbours are Strings, so
	 * swapped arguments still compile.
	 */
	public NoticeInfo(String id, String title, String url, int type, String web_photo, String web_content, int browse,
			String update) {
		this.id = id;
		this.url = url;
        this.content = content;
		this.type = type;
		this.title = title;
		this.web_photo = web_photo;
		this.web_content = web_content;
		this.browse = browse;
		this.update = update;
	}
	/**
	 * Sets only id, title, url, content and type. web_photo, web_content and update stay null, and
	 * browse stays 0.
	 */
	public NoticeInfo(String id, String title, String url,String content, int type) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.content = content;
		this.type = type;
	}

}
