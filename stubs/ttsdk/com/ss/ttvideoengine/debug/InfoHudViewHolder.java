// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.debug.InfoHudViewHolder, the rows of the SDK's debug
// overlay (the SDK is not served). There is no overlay here: each row's value goes to the log.
package com.ss.ttvideoengine.debug;

import android.content.Context;
import android.util.Log;

public class InfoHudViewHolder {

    private static final String TAG = "InfoHud";

    private final Context context;

    public InfoHudViewHolder(Context context) {
        this.context = context;
    }

    public Context context() {
        return context;
    }

    /**
     * label is a com.ss.ttvideoengine.debugtool.R.string id.
     */
    public void setRowValue(int section, int label, String value) {
        Log.d(TAG, section + "/" + label + ": " + value);
    }
}
