// Stand-in for the MoPub native ads SDK (not served): ad request parameters.
package com.mopub.nativeads;

public class RequestParameters {
    public static class Builder {
        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
