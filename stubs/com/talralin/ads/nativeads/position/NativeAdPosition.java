// Stand-in for the missing talralin ADX native-ad SDK (this tree carries only its old MoPub-based factory).
// No ad service is rebuilt: every load answers "no fill" through the listeners, and no network is used.
package com.talralin.ads.nativeads.position;

import java.util.ArrayList;
import java.util.List;

public class NativeAdPosition {
    /** Fixed list positions where ads would go. */
    public static class ClientPosition {
        private final List<Integer> fixedPositions = new ArrayList<>();

        public ClientPosition addFixedPosition(int position) {
            if (!fixedPositions.contains(position)) fixedPositions.add(position);
            return this;
        }

        public List<Integer> getFixedPositions() {
            return fixedPositions;
        }
    }
}
