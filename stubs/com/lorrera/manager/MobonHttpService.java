// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.manager;

import android.content.Context;

import com.lorrera.httpmodule.Call;

import java.util.Map;

/** The SDK's HTTP service: every call answers "offline" through its callback. */
public class MobonHttpService {
    public static Call get(Context context, String url, Map<String, String> params) {
        return new Call(url);
    }

    public static Call put(Context context, String url, Map<String, String> params, String sessionId) {
        return new Call(url);
    }

    public static Call post(Context context, String url, Map<String, String> params, String contentType, String sessionId) {
        return new Call(url);
    }
}
