/*
 * Plain holder with a getter and setter per field and no validation. Only the id is numeric; every
 * other field keeps the text as given and is null until set.
 */
package com.data.model.items;

/**
 * A category of the sport or Tibo server. The app_* fields carry the notice or the outside app
 * that the category's channel screen shows.
 */
public class CategoryItem {

    private int categoryId;
    private String categoryName;
    private String categoryImage;
    /**
     * Stored as text, not as a boolean or number; nothing here parses these two values, so any
     * conversion, and what happens when it fails, is up to the reader.
     */
    private String categoryHasAds;
    private String categoryTimer;
    /**
     * Also text; how its value turns the app_* notice on is decided by the code that reads it.
     */
    private String appActive;
    private String appTitle;
    private String appMessage;
    /**
     * Kept as given; nothing here checks that the package name or link is well formed.
     */
    private String appPackage;
    private String appLink;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getCategoryHasAds() {
        return categoryHasAds;
    }

    public void setCategoryHasAds(String categoryHasAds) {
        this.categoryHasAds = categoryHasAds;
    }

    public String getCategoryTimer() {
        return categoryTimer;
    }

    public void setCategoryTimer(String categoryTimer) {
        this.categoryTimer = categoryTimer;
    }

    public String getAppActive() {
        return appActive;
    }

    public void setAppActive(String appActive) {
        this.appActive = appActive;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppMessage() {
        return appMessage;
    }

    public void setAppMessage(String appMessage) {
        this.appMessage = appMessage;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }
}
