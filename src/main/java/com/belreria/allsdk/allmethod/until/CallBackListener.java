/*
 * Callback contract with one method; whoever implements it acts on the int code passed in.
 */
package com.belreria.allsdk.allmethod.until;

/**
 * Receives the SDK status codes listed in def.Def (101 init ... 110).
 */
public interface CallBackListener {
	void callback(int code);
}
