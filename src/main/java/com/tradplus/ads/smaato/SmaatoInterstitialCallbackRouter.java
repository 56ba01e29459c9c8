/*
 * Keeps one shared registry of load and show listeners keyed by placement id, so an event for a
 * placement can be looked up and passed to its listener. Callers add listeners, fetch them by id,
 * then remove both together.
 */
package com.tradplus.ads.smaato;

import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;

import java.util.HashMap;
import java.util.Map;

public class SmaatoInterstitialCallbackRouter {

    /**
     * Created on the first getInstance call and reused afterward.
     */
    private static SmaatoInterstitialCallbackRouter instance;
    /**
     * Adding a listener under an existing placement id replaces the earlier one.
     */
    private final Map<String, TPLoadAdapterListener> listeners = new HashMap<String, TPLoadAdapterListener>();
    private final Map<String, TPShowAdapterListener> showListeners = new HashMap<String, TPShowAdapterListener>();

    public static SmaatoInterstitialCallbackRouter getInstance() {
        if (instance == null) {
            instance = new SmaatoInterstitialCallbackRouter();
        }
        return instance;
    }

    public void addListener(final String placementId, final TPLoadAdapterListener listener) {
        getListeners().put(placementId, listener);
    }

    public void addShowListener(final String placementId, final TPShowAdapterListener listener) {
        getShowListeners().put(placementId, listener);
    }

    /**
     * Returns null when nothing was added for this id or it was already removed.
     */
    public TPLoadAdapterListener getListener(String placementId) {
        return getListeners().get(placementId);
    }

    /**
     * Returns the map itself, so changes made through it change the router's entries.
     */
    public Map<String, TPLoadAdapterListener> getListeners() {
        return listeners;
    }

    public TPShowAdapterListener getShowListener(final String placementId) {
        return getShowListeners().get(placementId);
    }

    public Map<String, TPShowAdapterListener> getShowListeners() {
        return showListeners;
    }

    /**
     * Clears both the load and show entry for the id; an unknown id changes nothing.
     */
    public void removeListeners(String placementId) {
        listeners.remove(placementId);
        showListeners.remove(placementId);
    }
}
