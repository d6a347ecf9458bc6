/*
 * Base for HTTP requests that report to a LorreRaApiCallback. A caller fills the protected fields,
 * then calls fetch, which picks GET, PUT or POST, queues the call and routes the asynchronous
 * outcome through handleResponse or handleFailure. Both a network failure and a non-success
 * response end in callback.onFailure, so onSuccess is reached only for a successful status.
 */
package com.lorrera.sdk.api.common;

import android.content.Context;

import com.lorrera.httpmodule.Call;
import com.lorrera.httpmodule.Callback;
import com.lorrera.httpmodule.MobonResponse;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MobonHttpService;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;

import java.io.IOException;
import java.util.Map;

/**
 * HTTP Client 사용을 위한 utility
 */
public abstract class MWBaseApiRequest {
    public enum HttpMethod{
        GET,
        PUT,
        POST
    }

    /**
     * The constructor sets only url; context, sessionId, callback, logName and params stay null
     * until other code assigns them, and fetch passes them on as they are.
     */
    protected Context context;
    protected final String url;
    protected String sessionId;
    protected LorreRaApiCallback callback;
    protected String logName;
    protected Map<String, String> params = null;

    /**
     * Constructor.
     *
     * @param url HTTP request to the URL.
     */
    public MWBaseApiRequest(String url) {
        this.url = url;
    }

    private void handleFailure(IOException e) {
        LogPrint.w("[Request Error]\nFail in "+logName+"\nRequest URL : "+url+"\n"+e.getLocalizedMessage());

        // A null callback is allowed; the failure is then only logged.
        if(callback != null)  callback.onFailure(e);
    }

    private void handleResponse(MobonResponse response) {
        // Used as the body text when the response has no body, both for onSuccess and for the
        // failure message.
        String result = "Error in APIz";
        if(response.body() != null) result = response.body().string();

        if(response.isSuccessful()) {
            LogPrint.w("[Request Success]\nSuccess in "+logName+"\nRequest URL : "+url+"\nResponse Data ------------------\n"+result+"\n--------------------------------");
            if(callback != null)  callback.onSuccess(result);
        } else {
            // The body text becomes the exception message, so the callback's onFailure receives
            // the server's error body.
            IOException e = new IOException(result);
            handleFailure(e);
        }
    }

    /**
     * Sends the request to the URL with the given HTTP method.
     */
    public void fetch(HttpMethod method) {

        final Callback delegate = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleFailure(e);
            }

            @Override
            public void onResponse(Call call, MobonResponse response) {
                handleResponse(response);
            }
        };

        Call call = null;
        // GET sends no sessionId, while PUT and POST do; POST also passes "json".
        if(method == HttpMethod.GET) {
            call = MobonHttpService.get(context,url,params);
        } else if (method == HttpMethod.PUT) {
            call = MobonHttpService.put(context,url,params,sessionId);
        } else if (method == HttpMethod.POST) {
            call = MobonHttpService.post(context,url,params,"json", sessionId);
        } else {
            // Reached only when method is null, since each of the three enum values is handled
            // above; then no request is made and no callback fires.
            return;
        }

        call.enqueue(delegate);
    }
}
