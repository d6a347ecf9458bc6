// Stand-in for Hover's WindowViewController (shrunk name window.a; Hover is not served): holds
// the WindowManager that hover views are added to.
package io.mattcarroll.hover.window;

import android.view.WindowManager;

public class a {
    private final WindowManager windowManager;

    public a(WindowManager windowManager) {
        this.windowManager = windowManager;
    }
}
