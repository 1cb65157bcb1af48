package com.zalvanex.plus.models;

import java.util.HashMap;

/**
 * Playback details from the video-link services: request headers for the stream, the stream URLs
 * keyed by quality and, for downloads, the price in coins keyed by the same qualities. Fields left
 * unset stay null.
 */
public class VideoPlayerModel {

    private String userAgent;
    private String cookie;
    private HashMap<String, String> videoDetails;
    private HashMap<String, String> priceDetails;

    public VideoPlayerModel() {
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public HashMap<String, String> getVideoDetails() {
        return videoDetails;
    }

    public void setVideoDetails(HashMap<String, String> videoDetails) {
        this.videoDetails = videoDetails;
    }

    public HashMap<String, String> getPriceDetails() {
        return priceDetails;
    }

    public void setPriceDetails(HashMap<String, String> priceDetails) {
        this.priceDetails = priceDetails;
    }
}
