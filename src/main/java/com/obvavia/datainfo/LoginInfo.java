/*
 * Public-field holder with no logic: a success flag and message beside the data string.
 */
package com.obvavia.datainfo;

/** Answer of the login request (ac 1001); data is the sinfo the later requests send. */
public class LoginInfo {
	public String success;
	public String message;
	public String data;
}
