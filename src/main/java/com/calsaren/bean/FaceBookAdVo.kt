/*
 * Pairs a Facebook NativeAd with two string fields and a creation time stored as a Long.
 */
package com.calsaren.bean

import com.facebook.ads.NativeAd

class FaceBookAdVo {
    var mFacebookAd: NativeAd? = null
    var mStrFBID: String? = null
    var mStrCampKey: String? = null
    var mLongCreateTime: Long = 0
}
