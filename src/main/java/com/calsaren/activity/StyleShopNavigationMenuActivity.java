/*
 * Base for style shop screens that use the bottom navigation menu. On create, it asks
 * NavigationMenuData whether to skip the screen transition, and when that is true, closing the
 * screen overrides the pending transition with no animation.
 */
package com.CalsaRen.activity;

import android.os.Bundle;

import com.CalsaRen.base.NavigationMenuBaseActivity;
import com.CalsaRen.menu.NavigationMenuData;

/**
 * 
 * 스타일샵 하단메뉴 연결 소스 간소화 처리를 위한 클래스
 *
 */
public class StyleShopNavigationMenuActivity extends NavigationMenuBaseActivity {

    private boolean animateOnFinish = false;

    public void setAnimateOnFinish(boolean animate) {
        this.animateOnFinish = animate;
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must come right after super.finish to apply to this close.
        if(animateOnFinish)
            overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAnimateOnFinish(NavigationMenuData.shouldSkipTransition());
    }
}
