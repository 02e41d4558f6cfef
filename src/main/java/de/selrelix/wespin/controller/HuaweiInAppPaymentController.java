/*
 * Static entry points for init, product lookup, consumption and purchase; every method body is
 * empty, so calls have no effect.
 */
package de.selrelix.wespin.controller;

public class HuaweiInAppPaymentController {

	public static void init(){

	}

	public static void getProductDetail(String PRODUCT_ID) {

	}

	public static void consumeOwnedPurchase(String PRODUCT_ID) {

	}

	public static void consumeProduct(String PRODUCT_ID) {

	}

	public static void purchase(String PRODUCT_ID) {

	}
}
