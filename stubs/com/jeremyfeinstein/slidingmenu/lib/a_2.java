// Stand-in for SlidingMenu's browser-history helper (shrunk name a_2): there is no browser
// history to update here, so recording a visited address does nothing.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.ContentResolver;

public final class a_2 {
    private a_2() {}

    public static void a(ContentResolver resolver, String url, boolean real) {}
}
