/*
 * Mutable holder of one purchase, whose only logic is getPayDescription joining the whole-number
 * part of amount to productName.
 */
package com.belreria.allsdk.allmethod.until;

/**
 * One purchase: the amount, the product (game currency) name and the game's order id.
 */
public class PayInfo {
	private double amount;
	private String productName;
	private String paySerial;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPaySerial() {
		return paySerial;
	}

	public void setPaySerial(String paySerial) {
		this.paySerial = paySerial;
	}

	/**
	 * What is bought, e.g. "10金币" for an amount of 10 of 金币.
	 */
	public String getPayDescription() {
		// The cast drops the fraction instead of rounding, so an amount of 10.9 with productName
		// 金币 also gives "10金币".
		return (int) amount + productName;
	}
}
