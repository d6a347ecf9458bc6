// Stand-in for the MoPub native ads SDK (not served): the layout and view ids an ad renders into.
package com.mopub.nativeads;

public class ADXViewBinder {
    public final int layoutId;

    public ADXViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }
}
