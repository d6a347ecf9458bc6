/*
 * Shows a price-range filter row: a selectable label, minimum and maximum price fields and a
 * submit button. Binding restores the stored range into the fields. One shared PriceTextWatcher
 * compares the field contents with the last submitted range and highlights the submit button while
 * they differ. Submitting by the button, by the keyboard's done action on the max field or by
 * tapping the row validates the range, saves it through FilterUtils and tells FilterDetailAdapter
 * the filter changed; an invalid range only opens a dialog.
 */
package com.calsaren.adapter.holder

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.FilterDetailAdapter
import com.calsaren.base.BaseFilterViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.FilterDetailItem
import com.calsaren.util.FilterUtils
import com.calsaren.view.PriceEditText
import com.calsaren.view.TwoButtonDialog

class PriceFilterHolder(adapter: FilterDetailAdapter, parent: ViewGroup, private val filterIndex: Int) : BaseFilterViewHolder(adapter, parent, R.layout.item_filter_detail_price_user_input, TYPE_PRICE_INPUT) {

    private val checkerView: ImageView
    private val valueView: TextView
    private val minPriceEdit: PriceEditText
    private val maxPriceEdit: PriceEditText
    private val submitButton: Button
    /**
     * One watcher instance serves both fields, so its stored last value is the single reference
     * both fields are compared against.
     */
    private val priceWatcher = PriceTextWatcher(this)
    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindFilterItem(item as FilterDetailItem, position)
    }

    private fun setSelectedState(selected: Boolean) {
        valueView.isSelected = selected
        checkerView.isSelected = selected
    }

    /**
     * Reads the stored range as "min,max". The watcher's last value is set before setText because
     * each setText fires onTextChanged, which must compare against the stored range. An empty side
     * gets a default: ",50000" fills "0" and "50000" while the watcher still holds ",50000", so
     * the button shows as changed. A value without a comma clears both fields.
     */
    private fun loadSavedPrices() {
        val saveFilter = FilterUtils.getSavedBrandCode(context)
        if (!TextUtils.isEmpty(saveFilter) && saveFilter.contains(",")) {
            priceWatcher.setLastValue(saveFilter)
            val tep = saveFilter.split(",".toRegex()).toTypedArray()
            // contains(",") above guarantees the split gives at least two elements, so tep[1]
            // exists.
            if (tep.size > 0) {
                minPriceEdit.setText(if (TextUtils.isEmpty(tep[0])) "0" else tep[0])
                maxPriceEdit.setText(if (TextUtils.isEmpty(tep[1])) "100000" else tep[1])
            }
        } else {
            // No range stored (the price chip's clear): the fields show none.
            priceWatcher.setLastValue(saveFilter)
            minPriceEdit.setText("")
            maxPriceEdit.setText("")
        }
    }

    private fun setInputsEnabled(enabled: Boolean) {
        minPriceEdit.isEnabled = enabled
        maxPriceEdit.isEnabled = enabled
        submitButton.isEnabled = enabled
    }

    /**
     * Digit counts decide without parsing where they differ: "900" against "1000" passes on length
     * alone. With equal lengths the numbers are compared, so "500","300" fails and "300","300"
     * passes. An empty side, a longer minimum, or a non-numeric or beyond-Int value (toInt throws)
     * returns false.
     */
    private fun isValidRange(minPrice: String?, maxPrice: String?): Boolean {
        // Fewer digits means a smaller amount; equal digit counts are compared numerically
        if (!TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice)) {
            if (minPrice!!.isEmpty()) {
                return true
            }
            if (minPrice.length < maxPrice!!.length) {
                return true
            } else if (minPrice.length == maxPrice.length) {
                try {
                    if (minPrice.toInt() <= maxPrice.toInt()) {
                        return true
                    }
                } catch (e: Exception) {
                    return false
                }
            }
        }
        return false
    }

    /**
     * Restores stored prices, sets the label and selection, and enables the inputs only when the
     * item is selected.
     */
    private fun bindFilterItem(item: FilterDetailItem, position: Int) {
        super.bind(item, position)
        loadSavedPrices()
        valueView.text = item.name
        val selected: Boolean
        selected = item.isSelected
        setSelectedState(selected)
        setInputsEnabled(selected)
        val that = this
        // A tap asks the adapter to apply selection for this filter index, flips the item's own
        // flag, and submits the current fields at once, so an invalid range here also opens the
        // dialog.
        itemView.setOnClickListener { v: View? ->
            val adapter = adapter as FilterDetailAdapter
            adapter.applySelection(filterIndex, false, true)
            item.isSelected = !item.isSelected
            that.setSelectedState(item.isSelected)
            submitPrices()
        }
    }

    /**
     * Marks the submit button selected only when a last value exists and differs from the fields
     * with commas stripped: last "1000,5000" with fields "1,000" and "5,000" gives "1000,5000", so
     * the button is not selected.
     */
    private fun updateSubmitState(lastSelectedPrice: String?) {
        val minPrice = minPriceEdit.getText().toString()
        val minAmount = minPrice.replace(",".toRegex(), "")
        val maxPrice = maxPriceEdit.getText().toString()
        val maxAmount = maxPrice.replace(",".toRegex(), "")
        if (!TextUtils.isEmpty(lastSelectedPrice)) {
            if (lastSelectedPrice == "$minAmount,$maxAmount") {
                submitButton.isSelected = false
            } else {
                submitButton.isSelected = true
            }
        } else {
            submitButton.isSelected = false
        }
    }

    /**
     * Strips comma grouping before validating. An invalid range shows a one-button dialog and
     * returns without saving. Otherwise the new "min,max" becomes the watcher's reference, the
     * button is unselected because the fields now match it, the range is saved and the adapter is
     * notified with "0".
     */
    private fun submitPrices() {
        val minAmount = minPriceEdit.getText().toString().replace(",".toRegex(), "")
        val maxAmount = maxPriceEdit.getText().toString().replace(",".toRegex(), "")
        if (!isValidRange(minAmount, maxAmount)) {
            val dialog = TwoButtonDialog(context!!)
            dialog.setSubtitleText("\uac00\uaca9 \uc815\ubcf4\ub97c \ub2e4\uc2dc \uc785\ub825\ud574\uc8fc\uc138\uc694!")
            dialog.setYesButton(context!!.getString(R.string.confirm)) { v->
                dialog.dismiss()
            }
            dialog.setNoButton(null, null)
            dialog.show()
            return
        }
        priceWatcher.setLastValue("$minAmount,$maxAmount")
        submitButton.isSelected = false
        FilterUtils.savePriceRange(context, minAmount, maxAmount)
        val adapter = adapter as FilterDetailAdapter
        adapter.onFilterChanged(filterIndex, "0")
    }

    /**
     * Forwards every text change in either field to updateSubmitState with the last submitted
     * value; the before and after callbacks do nothing.
     */
    class PriceTextWatcher(private val holder: PriceFilterHolder) : TextWatcher {
        private var lastValue: String? = null
        fun setLastValue(value: String?) {
            lastValue = value
        }

        override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            if (holder != null) {
                holder.updateSubmitState(lastValue)
            }
        }

        override fun afterTextChanged(charSequence: Editable) {}
    }

    companion object {
        /**
         * View type passed to the base holder.
         */
        private const val TYPE_PRICE_INPUT = 9001
    }
    init {
        checkerView = itemView.findViewById(R.id.img_checker)
        valueView = itemView.findViewById(R.id.tv_value)
        minPriceEdit = itemView.findViewById(R.id.et_min_price)
        // Removing before adding keeps at most one registration of the shared watcher on each
        // field.
        minPriceEdit.removeTextChangedListener(priceWatcher)
        minPriceEdit.addTextChangedListener(priceWatcher)
        maxPriceEdit = itemView.findViewById(R.id.et_max_price)
        maxPriceEdit.removeTextChangedListener(priceWatcher)
        maxPriceEdit.addTextChangedListener(priceWatcher)
        // Done on the max field submits and refreshes the fragment; returning true consumes the
        // action, and any other action returns false so default handling runs.
        maxPriceEdit.setOnEditorActionListener{ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitPrices()
                adapter.refreshFragment()
                return@setOnEditorActionListener true
            }

            false
        }
        submitButton = itemView.findViewById(R.id.btn_price_submit)
        // Same as done: submit, then refresh the fragment, which also runs when validation failed.
        submitButton.setOnClickListener{ view ->
            submitPrices()
            adapter.refreshFragment()
        }
    }
}
