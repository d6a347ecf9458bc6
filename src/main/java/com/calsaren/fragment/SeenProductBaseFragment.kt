/*
 * Inflates the seen-product layout, reads the product id from the fragment arguments, and then
 * hands the inflated view to subclasses through onViewReady before returning it.
 */
package com.calsaren.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseProductFragment

abstract class SeenProductBaseFragment : BaseProductFragment() {
    var productId: Int = 0
        private set

    var isLoaded = false
    var isPrepared = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_seen_product, container, false)

        // Without arguments productId stays 0, and a bundle lacking the "product" key also gives 0
        // because getInt falls back to 0.
        productId =  if (arguments != null) {
            arguments!!.getInt("product")
        }
        else {
            0
        }

        // Runs after productId is assigned, so overrides can already read it.
        onViewReady(view, inflater)

        return view
    }

    open fun onViewReady(rootView: View, inflater: LayoutInflater) {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
    }
}
