package com.calsaren.network;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public abstract class ApiResponse extends BaseModel {
	public int resultCode;

	public final int getResultCode() {
		return resultCode;
	}

	public final void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/** A JSON answer goes to onResponse(JSONObject), any other to onSuccess; both end in onSuccess. */
	@Override
	public void onResponse(Object response) throws JSONException {
		if (response instanceof JSONObject) onResponse((JSONObject) response);
		else onSuccess(response);
	}

	public void onResponse(JSONObject response) throws JSONException {
		onSuccess(response);
	}

	public void onSuccess(JSONObject response) {
		onSuccess((Object) response);
	}

	public void onSuccess(Object response) {
	}

	/** After the shared error UI, an error goes to onErrorResponse and then onFailure. */
	@Override
	public void onError2(VolleyError error) {
		onErrorResponse(error);
	}

	public void onErrorResponse(VolleyError error) {
		onFailure(error);
	}

	public void onFailure(VolleyError error) {
	}

	public void notifyError(VolleyError error) {
		onError(error);
	}
}
