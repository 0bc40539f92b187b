/*
 * Static connection settings that join an HTTP scheme to a base address.
 */
package com.obvavia.database;

public class DefUrl {
    public static String BaseIP= "support.example/api/index.php";
    public static final String PORT="80";
	/**
	 * Built once when the class loads, so later changes to BaseIP leave it unchanged.
	 */
	public static String URL="http://"+BaseIP;
}
