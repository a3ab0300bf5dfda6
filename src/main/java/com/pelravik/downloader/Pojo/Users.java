/*
 * Mutable holder for one video that the converter fills field by field. A key the answer leaves
 * out keeps its field null, as thumbnail_360_url is when a call names fewer fields. The setters
 * let other code build or change a video without a response.
 */
package com.pelravik.downloader.Pojo;

/**
 * One video of the video API. Field names match the response keys the converter maps.
 */
public class Users {

    private String id;
    private String title;
    private String thumbnail_360_url;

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

    public String getThumbnail_360_url() {
        return thumbnail_360_url;
    }

    public void setThumbnail_360_url(String thumbnail_360_url) {
        this.thumbnail_360_url = thumbnail_360_url;
    }
}
