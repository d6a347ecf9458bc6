// Stand-in for Hover's HoverView (shrunk name j; Hover is not served): a plain frame that keeps
// the window controller, dock position and margins it was built with.
package io.mattcarroll.hover;

import android.content.Context;
import android.widget.FrameLayout;

public class j extends FrameLayout {
    private final io.mattcarroll.hover.window.a windowViewController;
    private final s.a sidePosition;
    private final int marginBetweenIconAndPreview;
    private final int marginBetweenIconAndScreenEdge;

    private j(Context context, io.mattcarroll.hover.window.a windowViewController, s.a sidePosition,
              int marginBetweenIconAndPreview, int marginBetweenIconAndScreenEdge) {
        super(context);
        this.windowViewController = windowViewController;
        this.sidePosition = sidePosition;
        this.marginBetweenIconAndPreview = marginBetweenIconAndPreview;
        this.marginBetweenIconAndScreenEdge = marginBetweenIconAndScreenEdge;
    }

    /** Builds a hover view that will live in a window of its own. */
    public static j J(Context context, io.mattcarroll.hover.window.a windowViewController, s.a sidePosition,
                      int marginBetweenIconAndPreview, int marginBetweenIconAndScreenEdge) {
        return new j(context, windowViewController, sidePosition, marginBetweenIconAndPreview, marginBetweenIconAndScreenEdge);
    }
}
