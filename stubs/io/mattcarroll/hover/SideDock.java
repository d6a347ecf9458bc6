// Stand-in for Hover's SideDock (Hover is not served) and its side position.
package io.mattcarroll.hover;

public class SideDock {
    /** A side of the screen (0 left, 1 right) and a height on it, as a fraction of the screen. */
    public static class SidePosition {
        public final int side;
        public final float verticalDockPositionPercentage;

        public SidePosition(int side, float verticalDockPositionPercentage) {
            this.side = side;
            this.verticalDockPositionPercentage = verticalDockPositionPercentage;
        }
    }
}
