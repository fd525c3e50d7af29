/*
 * Plain holder of share text plus two booleans; every string starts null and both flags start
 * false.
 */
package com.lorverel.photoa.bean.share;

// What a share helper sends: a web page (title, summary, link, icon URL) or the app itself.
public class ShareContent {
    /**
     * isShareAPP is a public field with no accessor, unlike flashShare, so callers set and read it
     * directly.
     */
    public boolean isShareAPP;
    private String icon;
    private String linkUrl;
    private String summary;
    private String title;
    /**
     * flashShare is only stored here; this class attaches no behaviour to it.
     */
    private boolean flashShare;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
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

    public boolean isFlashShare() {
        return flashShare;
    }

    public void setFlashShare(boolean flashShare) {
        this.flashShare = flashShare;
    }
}
