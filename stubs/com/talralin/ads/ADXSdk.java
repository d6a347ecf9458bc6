// Stand-in for the missing talralin ADX native-ad SDK (this tree carries only its old MoPub-based factory).
// No ad service is rebuilt: every load answers "no fill" through the listeners, and no network is used.
package com.talralin.ads;

import android.content.Context;

public class ADXSdk {
    public interface OnInitializedListener {
        void onCompleted(boolean success, String state);
    }

    private static final ADXSdk INSTANCE = new ADXSdk();
    private ADXConfiguration configuration;

    public static ADXSdk getInstance() {
        return INSTANCE;
    }

    /** Keeps the configuration and reports at once; there is no ad server to reach. */
    public void initialize(Context context, ADXConfiguration configuration, OnInitializedListener listener) {
        this.configuration = configuration;
        if (listener != null) listener.onCompleted(true, "offline");
    }
}
