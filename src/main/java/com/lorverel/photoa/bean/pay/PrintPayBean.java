/*
 * Serializable carrier for one print job: a photo name, an id number string, a count, an image URL
 * and an int type.
 */
package com.lorverel.photoa.bean.pay;

import java.io.Serializable;

// What PrintSubmitActivity prints: the photo and its spec.
public class PrintPayBean implements Serializable {
    private String photoname;
    private String idnumber;
    /**
     * includecount is stored as given, with no range check, and it is 0 until set.
     */
    private int includecount;
    private String url;
    /**
     * type is an unconstrained int, and this class gives its values no meaning.
     */
    private int type;

    public String getPhotoname() {
        return photoname;
    }

    public void setPhotoname(String photoname) {
        this.photoname = photoname;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public int getIncludecount() {
        return includecount;
    }

    public void setIncludecount(int includecount) {
        this.includecount = includecount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
