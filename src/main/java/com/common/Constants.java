/*
 * Builds every server url once, at class load, from one base address, and holds mutable statics
 * that screens use to pass values on. Each API endpoint has a secure form on SERVER_HTTPS and a
 * plain form on SERVER_HTTP; urls ending in "=" expect the caller to append an id or query.
 */
package com.common;

/**
 * Server addresses and the values that the screens hand on to each other.
 * The server base is read from the JVM system property "kanale24.server" (for example
 * "http://127.0.0.1:8080"), so that a run can point the app at another machine.
 */
public class Constants {

    /**
     * Read once when the class loads, so the property must be set before any code touches
     * Constants; setting it later changes nothing.
     */
    static final String SERVER = System.getProperty("kanale24.server", "https://api.kanale24tv.example");

    public static final String SERVER_HTTPS = SERVER + "/";
    public static final String SERVER_HTTP = SERVER.replaceFirst("^https:", "http:") + "/";
    public static final String PATH_PREFIX = "api/";

    private static final String API_SECURE = SERVER_HTTPS + PATH_PREFIX;
    private static final String API = SERVER_HTTP + PATH_PREFIX;

    public static final String SPORT_ENDPOINT_SECURE = API_SECURE + "categories.php?server=sport";
    public static final String SPORT_ENDPOINT = API + "categories.php?server=sport";
    public static final String SPORT_CATEGORY_URL_SECURE = API_SECURE + "channels.php?server=sport&cid=";
    public static final String SPORT_CATEGORY_URL = API + "channels.php?server=sport&cid=";
    public static final String SPORT_SEARCH_URL_SECURE = API_SECURE + "search.php?server=sport&q=";
    public static final String SPORT_SEARCH_URL = API + "search.php?server=sport&q=";

    public static final String TIBO_ENDPOINT_SECURE = API_SECURE + "categories.php?server=tibo";
    public static final String TIBO_ENDPOINT = API + "categories.php?server=tibo";
    /**
     * The secure form of the Tibo channel list; TIBO_CATEGORY_URL is the same path on the plain
     * base.
     */
    public static final String TIBO_MAIN_URL = API_SECURE + "channels.php?server=tibo&cid=";
    public static final String TIBO_CATEGORY_URL = API + "channels.php?server=tibo&cid=";
    public static final String TIBO_SEARCH_URL_SECURE = API_SECURE + "search.php?server=tibo&q=";
    public static final String TIBO_SEARCH_URL = API + "search.php?server=tibo&q=";

    public static final String SEARCH_URL_SECURE = API_SECURE + "search.php?server=web&q=";
    public static final String SEARCH_URL = API + "search.php?server=web&q=";
    public static final String CHANNEL_ENDPOINT_SECURE = API_SECURE + "channel.php?id=";
    public static final String ADULT_CATEGORY_URL_SECURE = API_SECURE + "channels.php?server=adult&cid=";
    public static final String FILMS_URL_SECURE = API_SECURE + "channels.php?server=filma";
    public static final String REVIEW_URL = API_SECURE + "report.php?text=";

    /**
     * Page urls sit under "pages/" at the server root, outside the "api/" prefix.
     */
    public static final String WEBVIEW_MAIN_URL = SERVER_HTTPS + "pages/main.html";
    public static final String WEBVIEW_CATEGORY_URL = SERVER_HTTPS + "pages/category.html";
    public static final String WEBVIEW_REPORT_URL = SERVER_HTTPS + "pages/report.html";
    public static final String WEBVIEW_TRACKING_URL = SERVER_HTTPS + "pages/channel.html";

    // Basic auth pair "version:prefix" sent with the config request and the web panels
    public static final String APP_VERSION = "5";
    public static final String APP_TOKEN_PREFIX = "kanale24";

    // The hidden-string cipher's seed and the second licence key: no key is shipped
    public static final String APP_SECRET_SEED = "";
    public static final String SECONDARY_KEY_BASE64 = "";

    public static final String[] PLAYER_TIPS = {
            "Nese Kanali Nuk Hapet Provoni Nje Player Tjeter Ne Settings",
            "Mbani Shtypur Kanalin Per Me Shume Opsione",
            "Perdorni Kerkimin Per Te Gjetur Kanalin Me Shpejt",
            "Me Internet Te Shpejte Kanalet Hapen Me Mire"
    };

    // Values that one screen sets and the next one reads
    public static String selectedServer = "";
    /**
     * None of these fields is synchronized or saved, so a value lasts only until something
     * overwrites it or the process ends; ChannelListFragment writes selectedServer on a film tap.
     */
    public static String userAgent = "";
    public static int connectionFlag;
    public static String serverOverride = "";
    public static String VERSION_CODE = "";
    /**
     * Mutable rather than final; the countdown test lowers it to 5000 before showing the ad
     * dialog.
     */
    public static int TIMEOUT_MS = 10000;
    public static int sessionId;
    public static int retryCount;
    public static String deviceId = "";
    public static String selectedChannel = "";
    public static String selectedCategory = "";
    public static String selectedSearch = "";
    public static String lastRequestUrl = "";
    public static String lastResponse = "";
}
