/*
 * Wraps a single url string, which stays null until setUrl is called.
 */
package com.lorverel.photoa.bean.picture;

public class ImageUrlBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
