/*
 * Declares three product methods whose bodies are empty, so each call returns without effect.
 */
package de.selrelix.wespin.controller;

public class SamsungIAPController {

    //region [Public]

    public void getProductDetail(String productName){
    }

    public void purchaseProduct(String productName){
    }

    public void consumePurchase(String listener){
    }

    //endregion
}
