/*
 * Has the same shape as NoticeObj, but its list field holds a single NoticeInfo rather than a
 * collection.
 */
package model;

public class OneNoticeObj {

	public String count;
	public NoticeInfo list;
}
