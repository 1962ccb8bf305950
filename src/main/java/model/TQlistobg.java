/*
 * Wraps a public list of NoticeInfo, with no count field, and is not Serializable.
 */
package model;

import java.util.ArrayList;

public class TQlistobg {
	public ArrayList<NoticeInfo> list;
}
