/*
 * Public-field holder with no logic; sysid, transid and gameid are separate int ids beside the
 * type's name.
 */
package com.obvavia.datainfo;

/** A question type offered when asking. */
public class QuestiontypeInfo {
	public String success;
	public String message;
	public int sysid;
	public int transid;
	public int gameid;
	public String name;
}
