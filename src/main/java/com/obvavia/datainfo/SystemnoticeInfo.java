/*
 * Public-field holder with no logic; addtime is kept as a string, not parsed into a time.
 */
package com.obvavia.datainfo;

/** A system notice: list row (sysid, title, addtime) or content. */
public class SystemnoticeInfo {
	public String success;
	public String message;
	public int sysid;
	public String title;
	public String addtime;
	public String content;
}
