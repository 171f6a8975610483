package com.calnelor.android.portal.constant;

/**
 * The one place that the app's and the ad SDK's literal hosts go through. With the system property
 * {@code portal.host} set (for a run on this machine, e.g. {@code http://127.0.0.1:8765}), a URL
 * {@code http://some.host/path} becomes {@code http://127.0.0.1:8765/some.host/path}; without it the
 * URL is kept as the code gives it.
 */
public class Url {

    public static String to(String url) {
        String host = System.getProperty("portal.host");
        if (host == null || host.length() == 0 || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0 || url.startsWith(host)) {
            return url;
        }
        return host + "/" + url.substring(start + 3);
    }
}
