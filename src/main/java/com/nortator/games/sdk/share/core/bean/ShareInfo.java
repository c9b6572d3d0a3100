/*
 * Holds the settings of one share, filled by setters and read by DLShare when it builds the
 * message.
 */
package com.nortator.games.sdk.share.core.bean;

/**
 * What to share. Content types: 1 text, 2 image, 3 web page, 4 mini program.
 */
public class ShareInfo {
    private String title;
    /**
     * The description for every type, and also the body for type 1.
     */
    private String text;
    /**
     * The link for web page and mini program shares.
     */
    private String url;
    /**
     * Thumbnail for types 3 and 4, and the image source for type 2 when imagePath is empty; a
     * value not starting with http is read as a file.
     */
    private String imageUrl;
    /**
     * Local image for type 2, used in preference to imageUrl.
     */
    private String imagePath;
    /**
     * Stays 0 until set, and DLShare then sends no media object.
     */
    private int shareContentType;
    /**
     * userName, path, miniProgramType and withShareTicket are read only for type 4.
     */
    private String userName;
    private String path;
    private int miniProgramType;
    private boolean withShareTicket;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getShareContentType() {
        return shareContentType;
    }

    public void setShareContentType(int shareContentType) {
        this.shareContentType = shareContentType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public boolean isWithShareTicket() {
        return withShareTicket;
    }

    public void setWithShareTicket(boolean withShareTicket) {
        this.withShareTicket = withShareTicket;
    }
}
