/*
 * Static entry points that forward ad impression reports to request classes, one for each
 * impression kind: DSP, passback, custom URL and sort list. None of them reads the interface_obj
 * argument, and none returns a result, so callers get no success or failure signal here.
 */
package com.lorrera.sdk.api.common;

import android.content.Context;

import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.api.MWRequestCustomURL;
import com.lorrera.sdk.api.MWRequestSendDspImpression;
import com.lorrera.sdk.api.MWRequestSendPassbackImpression;
import com.lorrera.sdk.api.MWRequestSortListImpression;

public abstract class ImpressionSender {

    /**
     * Parameters are reordered on the way through: pos and trackUrl come before impkey, and
     * media_key goes last.
     */
    public static void sendDspImpression (final MWCommonRequestInterface interface_obj, Context context, String media_key, String pos, String impkey, String trackUrl) {

        LogPrint.d("!!!!!!!!!!!!!!!!!!!!!!  sendDspImpression " + trackUrl);

        MWRequestSendDspImpression.requestWith(context, pos, trackUrl, impkey, media_key);

    }

    public static void sendCustomImpression (final MWCommonRequestInterface interface_obj, Context context, String trackUrl, String impUrl) {

        // Falls back to impUrl only when trackUrl is null or empty; e.g. trackUrl "" with impUrl
        // "u" sends "u".
        if (trackUrl == null || trackUrl.isEmpty()) {
            if (!(impUrl == null || impUrl.isEmpty())) {
                trackUrl = impUrl;
            }
        }

        // If both URLs are null or empty, nothing is sent.
        if (trackUrl == null || trackUrl.isEmpty()) return;

        MWRequestCustomURL.requestWith(context, trackUrl, "Custom Impression");
    }

    public static void sendPassbackImpression (final MWCommonRequestInterface interface_obj, Context context, String media_key, String pos, String impkey, String trackUrl) {

        LogPrint.d("!!!!!!!!!!!!!!!!!!!!!!  sendPassBackImpression " + trackUrl);

        MWRequestSendPassbackImpression.requestWith(context, pos, trackUrl, impkey, media_key);
    }

    public static void sendSortListImpression (final MWCommonRequestInterface interface_obj, Context context, String media_key, String pos, String impkey) {

        // media_key goes first here, unlike in the DSP and passback calls.
        MWRequestSortListImpression.requestWith(context, media_key, pos, impkey);

    }

}
