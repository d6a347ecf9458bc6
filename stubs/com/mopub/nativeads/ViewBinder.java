// Stand-in for the MoPub native ads SDK (not served): the layout and view ids an ad renders into.
package com.mopub.nativeads;

public class ViewBinder {
    public final int layoutId;

    public ViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }
}
