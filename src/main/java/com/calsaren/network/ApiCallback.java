package com.calsaren.network;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * interface class for API call sequence.
 */
public interface ApiCallback {
	/**
	 * onResponse may throw JSONException, so its callers must handle it.
	 */
	void onResponse(Object response) throws JSONException;
	void onError(VolleyError error);
	void onFinish();
}
