/*
 * Holds four strings, icon, url, summary and title, all null until set. They match ShareContent's
 * icon, linkUrl, summary and title, but this class has no isShareAPP or flashShare flag.
 */
package com.lorverel.photoa.bean.share;

public class ShareAppBean {
    private String icon;
    private String url;
    private String summary;
    private String title;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
