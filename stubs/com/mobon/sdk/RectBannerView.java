// Stand-in for the Mobon ad SDK's rectangle banner (not served): an empty frame that loads no ad.
package com.mobon.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RectBannerView extends FrameLayout {
    private String bannerUnitId;

    public RectBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RectBannerView setBannerUnitId(String unitId) {
        bannerUnitId = unitId;
        return this;
    }
}
