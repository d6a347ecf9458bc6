package com.calsaren.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * This class extends Fragment class
 * Implement this class to inflate a layout and bind its views in your Fragment
 */
abstract class BaseLayoutFragment : Fragment() {
    @LayoutRes
    protected abstract fun getLayoutResId(): Int
    protected abstract fun bindViews(root: View)

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(getLayoutResId(), container, false)
        // Views are bound before the view is returned, so they are ready when onViewCreated runs.
        bindViews(view)
        return view
    }
}
