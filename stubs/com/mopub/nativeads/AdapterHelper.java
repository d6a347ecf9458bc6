// Stand-in for the MoPub native ads SDK (not served): gives the view for an ad in a list. With no ad
// loaded it hands back the content view, or an empty view.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdapterHelper {
    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        return convertView != null ? convertView : new View(context);
    }
}
