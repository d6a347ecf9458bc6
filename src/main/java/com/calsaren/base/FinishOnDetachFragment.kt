package com.calsaren.base

import androidx.fragment.app.Fragment

/**
 * Use this class to finish an activity
 * when a fragment will be detached
 */
open class FinishOnDetachFragment : Fragment() {
    override fun onDetach() {
        // Finishes the host before the superclass detach, while activity is still non-null.
        activity?.finish()
        super.onDetach()
    }
}
