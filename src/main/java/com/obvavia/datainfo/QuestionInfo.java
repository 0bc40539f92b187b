/*
 * Public-field holder with no logic; status is kept both as the int and as the string statustr,
 * and awardid as an int.
 */
package com.obvavia.datainfo;

/** One of the user's questions: list row or content with answer and replies. */
public class QuestionInfo {
	public String success;
	public String message;
	public int sysid;
	public String title;
	public String addtime;
	public int status;
	public String statustr;
	public String content;
	public String answer;
	public String exchange;
	public int awardid;
}
