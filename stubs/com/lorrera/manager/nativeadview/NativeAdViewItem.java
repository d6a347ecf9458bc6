// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it).
// The ad view's layout and the ids of its parts, for the SDK's mediation (missing here) to fill.
package com.lorrera.manager.nativeadview;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdViewItem {
    public final Context context;
    public final FrameLayout container;
    public final int layoutId;
    public final int mediaContainerId;
    public final int mainImageId;
    public final int iconId;
    public final int titleId;
    public final int descId;
    public final int callToActionId;
    public final int advertiserId;
    public final int infoMarkId;

    public NativeAdViewItem(Context context, FrameLayout container, int layoutId, int mediaContainerId, int mainImageId,
                            int iconId, int titleId, int descId, int callToActionId, int advertiserId, int infoMarkId) {
        this.context = context;
        this.container = container;
        this.layoutId = layoutId;
        this.mediaContainerId = mediaContainerId;
        this.mainImageId = mainImageId;
        this.iconId = iconId;
        this.titleId = titleId;
        this.descId = descId;
        this.callToActionId = callToActionId;
        this.advertiserId = advertiserId;
        this.infoMarkId = infoMarkId;
    }
}
