/*
 * Plain holder of three strings; unlike ChannelItem the id is a String, so it is never parsed and
 * may be any text.
 */
package com.data.model.items;

/**
 * A channel shown under the one that is open, by id, title and thumbnail.
 */
public class RelatedItem {

    private String id;
    private String title;
    private String thumbnail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
