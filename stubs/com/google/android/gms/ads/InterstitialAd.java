package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' interstitial (no ad service can be had here). It keeps its unit
 * id, listener and requests, and is never loaded unless a test's own call delivers an ad; show()
 * shows a loaded ad once.
 */
public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private AdRequest lastRequest;
    private int loadCount;
    private int showCount;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
        loadCount++;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            showCount++;
        }
    }

    /** For tests: an ad arrives for the last request. */
    public void deliverAdForTest() {
        loaded = lastRequest != null;
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public int getShowCount() {
        return showCount;
    }
}
