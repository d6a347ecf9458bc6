/*
 * Hosts a fresh RadiusFilterFragment in a portrait activity. The orientation lock is skipped on
 * API level 26 only.
 */
package com.calsaren.activity

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import com.calsaren.base.BaseFragmentActivity
import com.calsaren.fragment.RadiusFilterFragment

class FilterRadiusActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        setContentFragment(RadiusFilterFragment.create())
    }

    /**
     * Applies the requested orientation on every API level except 26.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) super.setRequestedOrientation(requestedOrientation)
    }
}
