/*
 * Holds an image string plus int fields w and h; w and h are stored as given, default to 0, and
 * are never checked to be positive.
 */
package com.lorverel.photoa.bean.picture;

public class FkPhotosBean {
    private String image;
    private int w;
    private int h;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
