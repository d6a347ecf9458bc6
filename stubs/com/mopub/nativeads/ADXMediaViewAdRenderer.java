// Stand-in for the MoPub native ads SDK (not served): an ad renderer that holds its view binder.
package com.mopub.nativeads;

public class ADXMediaViewAdRenderer implements MoPubAdRenderer {
    private final ADXViewBinder viewBinder;

    public ADXMediaViewAdRenderer(ADXViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
