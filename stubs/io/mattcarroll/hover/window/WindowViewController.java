// Stand-in for Hover's WindowViewController (Hover is not served): holds the WindowManager that
// hover views are added to.
package io.mattcarroll.hover.window;

import android.view.WindowManager;

public class WindowViewController {
    private final WindowManager windowManager;

    public WindowViewController(WindowManager windowManager) {
        this.windowManager = windowManager;
    }
}
