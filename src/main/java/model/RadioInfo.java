package model;

/** One line of the RADIO announcement ticker: a NoticeInfo (id, title, url, ...). */
public class RadioInfo extends NoticeInfo {

	private static final long serialVersionUID = 1L;

	public RadioInfo() {
		// Passes nulls and 0 for every NoticeInfo constructor argument. Only title and url are
		// read here.
		super(null, null, null, null, 0);
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
