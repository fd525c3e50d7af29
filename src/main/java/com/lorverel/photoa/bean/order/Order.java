/*
 * Serializable order record carried between screens: MainActivity forwards it to PayActivity under
 * the "order" extra, and PayChoiceDialog reads its amount and number. Money values are strings
 * kept as received, status and type are int codes, and photo and spec hold nested objects.
 */
package com.lorverel.photoa.bean.order;

import java.io.Serializable;

// An order. status: 0 closed, 10 unpaid, 20 paid, 21 awaiting shipment, 22 shipped, 24 finished, 30 refunded; type: 1 ID photo, 2 print.
public class Order implements Serializable {
    /**
     * Numeric id, separate from orderNumber, which is the value PayChoiceDialog passes to onPay.
     */
    private int id;
    private String orderNumber;
    /**
     * One of the listed status codes; because an int defaults to 0, a missing status reads as
     * closed.
     */
    private int status;
    private int type;
    /**
     * Kept as a string; PayChoiceDialog puts a currency sign in front and shows it unchanged, so
     * "12.50" is displayed as ￥12.50.
     */
    private String amount;
    private String refundAmount;
    /**
     * Times are strings in whatever format the source sends, and nothing here parses them.
     */
    private String payTime;
    private String createTime;
    private String refundTime;
    /**
     * Expiry as a long, named for UTC; 0 when absent.
     */
    private long expireUtc;
    /**
     * The recipient and address fields mirror AddressBean, so an address can be copied across
     * field by field.
     */
    private String recipientsName;
    private String recipientsMobile;
    private String province;
    private String city;
    private String district;
    private String detailedAddress;
    /**
     * Number of prints; an int, so 0 when unset.
     */
    private int printCount;
    /**
     * firstPrintAmount and printAmount are separate strings; nothing here combines them with
     * printCount.
     */
    private String firstPrintAmount;
    private String printAmount;
    /**
     * Express price as a string, matching ExpressListBean.Express.getPrice.
     */
    private String expressPrice;
    private String expressCompany;
    /**
     * Company and tracking number of the shipment; null until the source supplies them.
     */
    private String expressNumber;
    /**
     * OrderPhoto and OrderSpec must also be Serializable for the order to serialize; a
     * non-serializable value here fails with NotSerializableException when written.
     */
    private OrderPhoto photo;
    private OrderSpec spec;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public long getExpireUtc() {
        return expireUtc;
    }

    public void setExpireUtc(long expireUtc) {
        this.expireUtc = expireUtc;
    }

    public String getRecipientsName() {
        return recipientsName;
    }

    public void setRecipientsName(String recipientsName) {
        this.recipientsName = recipientsName;
    }

    public String getRecipientsMobile() {
        return recipientsMobile;
    }

    public void setRecipientsMobile(String recipientsMobile) {
        this.recipientsMobile = recipientsMobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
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

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }

    public OrderPhoto getPhoto() {
        return photo;
    }

    public void setPhoto(OrderPhoto photo) {
        this.photo = photo;
    }

    public OrderSpec getSpec() {
        return spec;
    }

    public void setSpec(OrderSpec spec) {
        this.spec = spec;
    }
}
