/*
 * Holds four amounts (total, first print, print and express) as Strings rather than numbers, so
 * nothing here parses, rounds or adds them. A caller that compares or sums them must parse them
 * itself, and any of them may be null.
 */
package com.lorverel.photoa.bean.pay;

public class PrintOrderPrice {
    private String totalAmount;
    private String firstPrintAmount;
    private String printAmount;
    private String expressPrice;

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getFirstPrintAmount() {
        return firstPrintAmount;
    }

    public void setFirstPrintAmount(String firstPrintAmount) {
        this.firstPrintAmount = firstPrintAmount;
    }

    public String getPrintAmount() {
        return printAmount;
    }

    public void setPrintAmount(String printAmount) {
        this.printAmount = printAmount;
    }

    public String getExpressPrice() {
        return expressPrice;
    }

    public void setExpressPrice(String expressPrice) {
        this.expressPrice = expressPrice;
    }
}
