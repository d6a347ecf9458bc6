// Stand-in for IGAWorks AdPopcorn SSP (not served): the view ids a native ad binds to.
package com.igaworks.ssp.part.nativead.binder;

import java.util.HashMap;
import java.util.Map;

public class PangleViewBinder {
    public final Map<String, Integer> viewIds;

    private PangleViewBinder(Map<String, Integer> viewIds) {
        this.viewIds = viewIds;
    }

    public static class Builder {
        private final Map<String, Integer> viewIds = new HashMap<>();

        public Builder(int nativeAdViewId, int layoutId) {
            viewIds.put("nativeAdViewId", nativeAdViewId);
            viewIds.put("layoutId", layoutId);
        }

        public Builder titleViewId(int id) {
            viewIds.put("titleViewId", id);
            return this;
        }

        public Builder descriptionViewId(int id) {
            viewIds.put("descriptionViewId", id);
            return this;
        }

        public Builder iconViewId(int id) {
            viewIds.put("iconViewId", id);
            return this;
        }

        public Builder mediaViewId(int id) {
            viewIds.put("mediaViewId", id);
            return this;
        }

        public Builder creativeButtonViewId(int id) {
            viewIds.put("creativeButtonViewId", id);
            return this;
        }

        public PangleViewBinder build() {
            return new PangleViewBinder(new HashMap<>(viewIds));
        }
    }
}
