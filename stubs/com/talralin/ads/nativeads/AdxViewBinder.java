// Stand-in for the missing talralin ADX native-ad SDK (this tree carries only its old MoPub-based factory).
// No ad service is rebuilt: every load answers "no fill" through the listeners, and no network is used.
package com.talralin.ads.nativeads;

/** Which layout and view ids a native ad is drawn into. */
public class AdxViewBinder {
    public final int layoutId;
    public final int mediaViewContainerId;
    public final int iconImageId;
    public final int titleId;
    public final int adChoiceContainerId;
    public final int callToActionId;

    private AdxViewBinder(Builder b) {
        layoutId = b.layoutId;
        mediaViewContainerId = b.mediaViewContainerId;
        iconImageId = b.iconImageId;
        titleId = b.titleId;
        adChoiceContainerId = b.adChoiceContainerId;
        callToActionId = b.callToActionId;
    }

    public static class Builder {
        private final int layoutId;
        private int mediaViewContainerId;
        private int iconImageId;
        private int titleId;
        private int adChoiceContainerId;
        private int callToActionId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mediaViewContainerId(int id) {
            mediaViewContainerId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder adChoiceContainerId(int id) {
            adChoiceContainerId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public AdxViewBinder build() {
            return new AdxViewBinder(this);
        }
    }
}
