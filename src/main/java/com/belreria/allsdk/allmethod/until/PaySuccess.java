/*
 * One-method callback; the implementer tells success from failure by whether the string is null.
 */
package com.belreria.allsdk.allmethod.until;

/**
 * Receives the pay result: the order id on success, null on failure.
 */
public interface PaySuccess {
	void paySuccess(String result);
}
