/*
 * Wraps a count text and a list of NoticeInfo. It is not Serializable, unlike NoticeInfo.
 */
package model;

import java.util.List;

public class NoticeObj {
	public String count;
	public List<NoticeInfo> list;
}
