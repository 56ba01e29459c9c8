// Stand-in for com.idlefish.flutterboost.containers.FlutterViewContainer (FlutterBoost 3.x): a screen that
// shows one Flutter page.
package com.idlefish.flutterboost.containers;

import java.util.Map;

public interface FlutterViewContainer {
    String getUniqueId();

    /** The Flutter page (route name) the container shows. */
    String getUrl();

    /** The arguments the page was opened with. */
    Map<String, Object> getUrlParams();

    /** Closes the container, handing the result map back to the screen that opened it. */
    void finishContainer(Map<String, Object> result);
}
