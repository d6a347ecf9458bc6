// Stand-in for the MoPub native ads SDK (not served): why no native ad came.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
