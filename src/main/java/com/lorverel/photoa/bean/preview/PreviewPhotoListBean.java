/*
 * Serializable list of preview photos, each an id plus an image string. CameraActivity passes it
 * as an Intent extra, which needs every element to be Serializable as well.
 */
package com.lorverel.photoa.bean.preview;

import java.io.Serializable;
import java.util.List;

public class PreviewPhotoListBean implements Serializable {
    private List<PreviewPhoto> photoList;

    public List<PreviewPhoto> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PreviewPhoto> photoList) {
        this.photoList = photoList;
    }

    /**
     * Static, so an element needs no enclosing PreviewPhotoListBean instance and serializes on its
     * own.
     */
    public static class PreviewPhoto implements Serializable {
        private int id;
        private String image;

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
    }
}
