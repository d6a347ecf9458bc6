// Stand-in for the missing rest of the zenvitec ad/reward SDK (its feed navigator), not the real SDK.
// The SDK's feed screen is not in this tree, so opening the feed shows nothing; the navigator keeps what it was asked to open.
package com.zenvitec.buzzad.benefit.presentation.navigation;

import android.content.Context;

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
    }

    /** The entry point of the last open(), or null. */
    public EntryPoint getLastOpened() {
        return lastOpened;
    }
}
