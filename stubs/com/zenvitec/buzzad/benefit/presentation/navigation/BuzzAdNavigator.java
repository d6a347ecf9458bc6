// Stand-in for the missing rest of the zenvitec ad/reward SDK (its feed navigator), not the real SDK.
// Opening the feed starts the full-screen feed host (itself a stand-in) for the navigator's unit; the navigator keeps what it was asked to open.
package com.zenvitec.buzzad.benefit.presentation.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity;

public class BuzzAdNavigator {
    private final String unitId;
    private EntryPoint entryPoint;
    private EntryPoint lastOpened;

    public BuzzAdNavigator(String unitId) {
        this.unitId = unitId;
    }

    public EntryPoint getEntryPoint() {
        return entryPoint;
    }

    public void setEntryPoint(EntryPoint entryPoint) {
        this.entryPoint = entryPoint;
    }

    public void open(Context context) {
        lastOpened = entryPoint;
        Intent intent = FeedFullscreenActivity.intent(context, unitId, entryPoint);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The entry point of the last open(), or null. */
    public EntryPoint getLastOpened() {
        return lastOpened;
    }
}
