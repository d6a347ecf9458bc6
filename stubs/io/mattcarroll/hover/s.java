// Stand-in for Hover's SideDock (shrunk name s; Hover is not served) and its side position.
package io.mattcarroll.hover;

public class s {
    /** A side of the screen (0 left, 1 right) and a height on it, as a fraction of the screen. */
    public static class a {
        public final int side;
        public final float verticalDockPositionPercentage;

        public a(int side, float verticalDockPositionPercentage) {
            this.side = side;
            this.verticalDockPositionPercentage = verticalDockPositionPercentage;
        }
    }
}
