/*
 * Base for activities that host one fragment in a panel that slides in from the bottom and slides
 * back out on exit. Pressing back or tapping the outside background finishes the whole activity
 * rather than popping fragments.
 */
package com.calsaren.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.CalsaRen.R

abstract class BaseFragmentActivity : BaseActivity() {
    var currentFragment: Fragment? = null
        protected set

    /**
     * fragment must be non-null; every replace is added to the back stack and commits even after
     * the state has been saved.
     */
    fun setContentFragment(fragment: Fragment?) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        currentFragment = fragment
        fragmentTransaction.replace(R.id.fragment, fragment!!).addToBackStack(null)
                .commitAllowingStateLoss()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_to_bottom)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_from_bottom, 0)
        setContentView(R.layout.fragment_base)
        val bgOutside = findViewById<View>(R.id.bg_outside)
        bgOutside.setOnClickListener { onBackPressed() }
    }
}
