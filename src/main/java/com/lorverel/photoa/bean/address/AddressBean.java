/*
 * Serializable shipping-address record with only getters and setters, so it can be put in an
 * Intent or a Bundle. The recipient fields and the province, city and district names mirror those
 * on Order, and areaId ties the address to a district node of the area tree.
 */
package com.lorverel.photoa.bean.address;

import java.io.Serializable;

public class AddressBean implements Serializable {
    /**
     * The id of this saved address, separate from areaId.
     */
    private int id;
    /**
     * Matches the id of a district-level ProvinceBean.
     */
    private int areaId;
    private String recipientsName;
    private String recipientsMobile;
    private String province;
    private String city;
    private String district;
    /**
     * The street-level part below the district, kept as one free string.
     */
    private String detailedAddress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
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
}
