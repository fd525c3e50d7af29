/*
 * Holds string keys and codes for content and image types and turns them into integer codes, with
 * a helper that inflates a layout without a parent. toContentTypeCode and toImageModeCode compare
 * against literals that equal the constants, so changing a constant's value alone does not change
 * the mapping.
 */
package com.lorverel.photoa.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ContentConstants {
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public static final int VALUE_5 = 5;
    public static final String TEXT_TYPE = "text";
    public static final String IMAGE_TYPE = "image";
    public static final String DYNAMIC_ARTICLE_KEY = "DYNAMIC_ARTICLE";
    public static final String DYNAMIC_IMAGE_KEY = "DYNAMIC_IMAGE";
    public static final String DYNAMIC_VIDEO_KEY = "DYNAMIC_VIDEO";
    public static final String WENZHANG_KEY = "WENZHANG";
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";
    public static final String CODE_5 = "5";
    public static final String CODE_6 = "6";
    public static final String CODE_7 = "7";
    public static final String FEED_TYPE = "feed";
    public static final String RESPONSE_TYPE = "response";

    public ContentConstants() {
    }

    /**
     * Matches one string at a time with equals on the literal, so null or an unknown value falls
     * through to -1. The codes do not equal the digit: "2" gives 6 and "1" gives 12.
     */
    public static int toContentTypeCode(String contentType) {
        if ("feed".equals(contentType)) {
            return 4;
        } else if ("response".equals(contentType)) {
            return 5;
        } else if ("2".equals(contentType)) {
            return 6;
        } else if ("3".equals(contentType)) {
            return 7;
        } else if ("4".equals(contentType)) {
            return 8;
        } else if ("5".equals(contentType)) {
            return 9;
        } else if ("6".equals(contentType)) {
            return 10;
        } else if ("7".equals(contentType)) {
            return 11;
        } else if ("1".equals(contentType)) {
            return 12;
        } else if ("DYNAMIC_ARTICLE".equals(contentType)) {
            return 13;
        } else if ("DYNAMIC_IMAGE".equals(contentType)) {
            return 14;
        } else if ("DYNAMIC_VIDEO".equals(contentType)) {
            return 15;
        } else {
            return "WENZHANG".equals(contentType) ? 16 : -1;
        }
    }

    /**
     * Anything not listed, null included, yields 1; for example "show_img_top" gives 2 and
     * "shouye" gives 5.
     */
    public static int toImageModeCode(String imageMode) {
        if ("show_img_top_intro".equals(imageMode)) {
            return 3;
        } else if ("show_img_top".equals(imageMode)) {
            return 2;
        } else {
            return "shouye".equals(imageMode) ? 5 : 1;
        }
    }

    public static View inflateView(Context context, int layout) {
        // With a null root the inflated view has no parent, and the root element's layout_
        // attributes are not applied until it is added to a container.
        return LayoutInflater.from(context).inflate(layout, null);
    }
}
