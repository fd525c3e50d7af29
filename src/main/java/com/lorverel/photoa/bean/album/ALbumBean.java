/*
 * Plain data holder for one album entry in an AlbumListBean page; its accessors hold no logic.
 */
package com.lorverel.photoa.bean.album;

public class ALbumBean {
    private int id;
    private String image;
    private String specName;
    /**
     * Reads 0 when the source omits it, like any unset int field.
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

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public int getIncludeCount() {
        return includeCount;
    }

    public void setIncludeCount(int includeCount) {
        this.includeCount = includeCount;
    }
}
