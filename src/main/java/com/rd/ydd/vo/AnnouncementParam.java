/*
 * Read-only holder for one announcement's id, title and content as text, with addtime as a long;
 * only getters are declared.
 */
package com.rd.ydd.vo;

/** 公告 */
public class AnnouncementParam {
	private String id, title, content;
	private long addtime;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public long getAddtime() { return addtime; }
	public String getContent() { return content; }
}
