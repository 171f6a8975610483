/*
 * Holds one track: the URL and its time in milliseconds.
 */
package com.calnelor.android.portal.track.manager;

public class TrackModel {
    public String url;
    public long time;

    public TrackModel(String url, long time) {
        this.url = url;
        this.time = time;
    }
}
