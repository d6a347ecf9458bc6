// Stand-in for IGAWorks AdPopcorn SSP (not served): the view ids a native ad binds to.
package com.igaworks.ssp.part.nativead.binder;

import java.util.HashMap;
import java.util.Map;

public class FacebookViewBinder {
    public final Map<String, Integer> viewIds;

    private FacebookViewBinder(Map<String, Integer> viewIds) {
        this.viewIds = viewIds;
    }

    public static class Builder {
        private final Map<String, Integer> viewIds = new HashMap<>();

        public Builder(int nativeAdViewId, int layoutId) {
            viewIds.put("nativeAdViewId", nativeAdViewId);
            viewIds.put("layoutId", layoutId);
        }

        public Builder adIconViewId(int id) {
            viewIds.put("adIconViewId", id);
            return this;
        }

        public Builder adChoicesLayoutId(int id) {
            viewIds.put("adChoicesLayoutId", id);
            return this;
        }

        public Builder callToActionId(int id) {
            viewIds.put("callToActionId", id);
            return this;
        }

        public Builder adBodyViewId(int id) {
            viewIds.put("adBodyViewId", id);
            return this;
        }

        public Builder mediaViewId(int id) {
            viewIds.put("mediaViewId", id);
            return this;
        }

        public Builder sponsoredViewId(int id) {
            viewIds.put("sponsoredViewId", id);
            return this;
        }

        public Builder titleViewId(int id) {
            viewIds.put("titleViewId", id);
            return this;
        }

        public Builder socialContextId(int id) {
            viewIds.put("socialContextId", id);
            return this;
        }

        public FacebookViewBinder build() {
            return new FacebookViewBinder(new HashMap<>(viewIds));
        }
    }
}
