/*
 * The url copies AppConfigLoader.facebookUrl once, when this class is initialized, and does not
 * follow later changes to it.
 */
package com.app.kanale24;

/**
 * The Facebook page that the channel screens link to.
 */
public class CategoryItemActivity {
    public static String facebookPageId = "example.page";
    public static String facebookPageUrl = AppConfigLoader.facebookUrl;
}
