// Stand-in for Hover's HoverView (Hover is not served): a plain frame that keeps the window
// controller, dock position and margins it was built with.
package io.mattcarroll.hover;

import android.content.Context;
import android.widget.FrameLayout;

import io.mattcarroll.hover.window.WindowViewController;

public class HoverView extends FrameLayout {
    private final WindowViewController windowViewController;
    private final SideDock.SidePosition sidePosition;
    private final int marginBetweenIconAndPreview;
    private final int marginBetweenIconAndScreenEdge;

    private HoverView(Context context, WindowViewController windowViewController, SideDock.SidePosition sidePosition,
                      int marginBetweenIconAndPreview, int marginBetweenIconAndScreenEdge) {
        super(context);
        this.windowViewController = windowViewController;
        this.sidePosition = sidePosition;
        this.marginBetweenIconAndPreview = marginBetweenIconAndPreview;
        this.marginBetweenIconAndScreenEdge = marginBetweenIconAndScreenEdge;
    }

    /** Builds a hover view that will live in a window of its own. */
    public static HoverView createForWindow(Context context, WindowViewController windowViewController,
                                            SideDock.SidePosition sidePosition, int marginBetweenIconAndPreview,
                                            int marginBetweenIconAndScreenEdge) {
        return new HoverView(context, windowViewController, sidePosition, marginBetweenIconAndPreview, marginBetweenIconAndScreenEdge);
    }
}
