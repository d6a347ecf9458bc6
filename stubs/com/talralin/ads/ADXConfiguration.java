// Stand-in for the missing talralin ADX native-ad SDK (this tree carries only its old MoPub-based factory).
// No ad service is rebuilt: every load answers "no fill" through the listeners, and no network is used.
package com.talralin.ads;

public class ADXConfiguration {
    public enum GdprType { DIRECT_NOT_REQUIRED }

    private final String appId;
    private final GdprType gdprType;

    private ADXConfiguration(Builder builder) {
        this.appId = builder.appId;
        this.gdprType = builder.gdprType;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;
        private GdprType gdprType;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setGdprType(GdprType gdprType) {
            this.gdprType = gdprType;
            return this;
        }

        public ADXConfiguration build() {
            return new ADXConfiguration(this);
        }
    }
}
