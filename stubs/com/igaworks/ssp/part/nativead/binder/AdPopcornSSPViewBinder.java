// Stand-in for IGAWorks AdPopcorn SSP (not served): the view ids a native ad binds to.
package com.igaworks.ssp.part.nativead.binder;

import java.util.HashMap;
import java.util.Map;

public class AdPopcornSSPViewBinder {
    public final Map<String, Integer> viewIds;

    private AdPopcornSSPViewBinder(Map<String, Integer> viewIds) {
        this.viewIds = viewIds;
    }

    public static class Builder {
        private final Map<String, Integer> viewIds = new HashMap<>();

        public Builder(int nativeAdViewId) {
            viewIds.put("nativeAdViewId", nativeAdViewId);
        }

        public Builder mainImageViewId(int id) {
            viewIds.put("mainImageViewId", id);
            return this;
        }

        public Builder iconImageViewId(int id) {
            viewIds.put("iconImageViewId", id);
            return this;
        }

        public Builder titleViewId(int id) {
            viewIds.put("titleViewId", id);
            return this;
        }

        public Builder descViewId(int id) {
            viewIds.put("descViewId", id);
            return this;
        }

        public Builder callToActionId(int id) {
            viewIds.put("callToActionId", id);
            return this;
        }

        public AdPopcornSSPViewBinder build() {
            return new AdPopcornSSPViewBinder(new HashMap<>(viewIds));
        }
    }
}
