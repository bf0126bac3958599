/*
 * Plain mutable holder with a getter and setter per field and no checks; unset fields read as 0 or
 * null.
 */
package com.data.channel.model;

/**
 * One channel or film of a server list. The referer holds the second stream url of "l2" channels.
 */
public class ChannelItem {

    /**
     * Numeric server id, read with getInt by ChannelListFragment.
     */
    private int id;
    private String title;
    /**
     * For films, handed on as the "url" extra to the film browser.
     */
    private String url;
    private String description;
    private String type;
    /**
     * Image url for ChannelAdapter; a null or empty value leaves the app icon in the row.
     */
    private String thumbnail;
    private String referer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }
}
