// Stand-in for Facebook Audience Network's native ad (used as a field type only).
package com.facebook.ads;

public class NativeAd {
}
