/*
 * Holds a loaded Facebook NativeAd with an id string, a campaign key and a creation time as a
 * long.
 */
package com.CalsaRen.bean;

import com.facebook.ads.NativeAd;

public class FaceBookAdVo {
	public NativeAd mFacebookAd;
	public String mStrFBID;
	public String mStrCampKey;
	public long mLongCreateTime;
}
