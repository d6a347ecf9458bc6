// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera;

import android.content.Context;

public class LorreraSDK {
    private static Context appContext;

    /** Keeps the application context; there is no ad server to register with. */
    public static void initSDK(Context context) {
        if (appContext == null && context != null) appContext = context.getApplicationContext();
    }
}
