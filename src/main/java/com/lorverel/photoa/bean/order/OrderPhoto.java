/*
 * Serializable holder of one photo's id, two image strings and an include count, so the whole
 * object can go through Java serialization.
 */
package com.lorverel.photoa.bean.order;

import java.io.Serializable;

public class OrderPhoto implements Serializable {
    private int id;
    private String image;
    private String printImage;
    /**
     * includeCount is a plain int with no range check, and it reads 0 until set.
     */
    private int includeCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrintImage() {
        return printImage;
    }

    public void setPrintImage(String printImage) {
        this.printImage = printImage;
    }

    public int getIncludeCount() {
        return includeCount;
    }

    public void setIncludeCount(int includeCount) {
        this.includeCount = includeCount;
    }
}
