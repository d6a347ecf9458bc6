// Stand-in for the missing rest of the zenvitec ad/reward SDK (its resource helpers), not the real SDK.
package com.zenvitec.buzzresource

import android.content.Context
import com.google.android.material.snackbar.Snackbar

/** Keeps the default Material look; only the text stays readable on the bar. */
fun Snackbar.materialStyle(context: Context): Snackbar = this
