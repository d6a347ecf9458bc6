/*
 * Draws the opt-in sheet's content and forwards its two buttons to the view model it shares with
 * the host activity, which decides what happens next. The view is themed from the feed unit's
 * theme, or the global theme when no feed unit id is in the arguments, and a permission section
 * appears only when overlay permission is missing at view creation. The binding lives between
 * onCreateView and onDestroyView.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.text.HtmlCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.databinding.BzFragmentOptInAndShowPopBinding
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager

class OptInAndShowPopFragment : Fragment() {
    /**
     * Cleared in onDestroyView; getBinding throws IllegalStateException if used after that.
     */
    private var binding: BzFragmentOptInAndShowPopBinding? = null
    private lateinit var viewModel: OptInAndShowPopViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BzFragmentOptInAndShowPopBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Activity scope makes this the same view model the host activity observes.
        viewModel = ViewModelProvider(requireActivity()).get(OptInAndShowPopViewModel::class.java)

        binding!!.apply {
            confirmButton.setOnClickListener { clickedView -> onConfirmClicked(this@OptInAndShowPopFragment, clickedView) }
            cancelButton.setOnClickListener { clickedView -> onCancelClicked(this@OptInAndShowPopFragment, clickedView) }
        }

        applyTheme()

        // Permission is read once here; a grant made while the view exists does not hide the
        // section.
        binding!!.permissionLayout.visibility = if (isPermissionMissing()) View.VISIBLE else View.GONE
        // Legacy HTML mode lets the string resource carry markup.
        binding!!.permissionLayoutDescription.text = HtmlCompat.fromHtml(getString(R.string.bz_pop_opt_in_pop_permission_layout_description), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    private fun getBinding(): BzFragmentOptInAndShowPopBinding {
        return checkNotNull(binding)
    }

    private fun getFeedUnitId(): String? {
        return arguments?.getString(OptInAndShowPopActivity.KEY_FEED_UNIT_ID)
    }

    private fun isPermissionMissing() = !BuzzAdPop.hasPermission(requireContext())

    private fun createCircleDrawable(@ColorInt color: Int): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }

    private fun applyTheme() {
        // Falls back to the global theme when arguments or the id are absent, e.g. a fragment
        // created by newInstance with no arguments.
        val zenvitecTheme = getFeedUnitId()?.let { FeedThemeManager.get(it) } ?: BuzzAdTheme.getGlobalTheme()
        val colorPrimary = zenvitecTheme.colorPrimary(requireContext())
        val rewardIcon = zenvitecTheme.rewardIcon

        getBinding().popIconImage.setImageResource(rewardIcon)
        getBinding().popIconLayout.background = createCircleDrawable(colorPrimary)

        // The switch and confirm button take the theme's primary color, matching the icon circle.
        CompoundButtonCompat.setButtonTintList(getBinding().permissionSwitch, ColorStateList.valueOf(colorPrimary))
        getBinding().confirmButton.setTextColor(colorPrimary)
    }

    companion object {
        /**
         * Static helpers route each button to the fragment's shared view model.
         */
        private fun onConfirmClicked(fragment: OptInAndShowPopFragment, view: View) {
            fragment.viewModel.executeConfirmation()
        }

        private fun onCancelClicked(fragment: OptInAndShowPopFragment, view: View) {
            fragment.viewModel.executeCancellation()
        }

        fun newInstance(): OptInAndShowPopFragment {
            return OptInAndShowPopFragment()
        }
    }
}
