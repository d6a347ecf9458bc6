/*
 * Shows a keyword search box inside a filter detail list and hands the keyword to the adapter's
 * filter fragment. On bind, restoreKeyword loads the fragment's stored keyword into the input and
 * records it in SearchTextWatcher as the applied baseline. While the user types, the watcher
 * selects the search button whenever the input differs from that baseline. The button or the
 * keyboard search action runs performSearch, which saves the keyword and makes the adapter
 * re-filter and refresh.
 */
package com.calsaren.adapter.holder

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.FilterDetailAdapter
import com.calsaren.base.BaseFilterViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.FilterDetailItem

class SearchFilterHolder(adapter: FilterDetailAdapter, parent: ViewGroup)
    : BaseFilterViewHolder(adapter, parent, R.layout.item_filter_detail_search, 9000) {

    companion object {
        private fun onItemClick(view: View) {

        }

        /**
         * Returns true only for the search IME action, consuming it; any other action returns
         * false so the editor handles it as usual.
         */
        private fun onEditorAction(holder: SearchFilterHolder, v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //search
                holder.performSearch()
                return true
            }
            return false
        }

        private fun onSearchClick(holder: SearchFilterHolder, v: View) {
            holder.performSearch()
        }
    }

    val searchButton: Button = itemView.findViewById(R.id.btn_search) as Button
    val keywordInput: EditText = itemView.findViewById(R.id.et_search_keyword) as EditText
    val textWatcher = SearchTextWatcher(this)

    init {
        // Removing first keeps a single copy of this watcher on the field; the listeners below
        // pass this holder to the companion helpers.
        keywordInput.removeTextChangedListener(textWatcher)
        keywordInput.addTextChangedListener(textWatcher)
        searchButton.setOnClickListener { SearchFilterHolder.onSearchClick(this, it) }
        keywordInput.setOnEditorActionListener { v, actionId, event -> SearchFilterHolder.onEditorAction(this, v, actionId, event) }
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindFilterItem(item as FilterDetailItem, position)
    }

    fun bindFilterItem(item: FilterDetailItem, position: Int) {
        super.bind(item, position)
        restoreKeyword()
        // TextUtils.isEmpty treats null and an empty name alike, so both fall back to the generic
        // hint.
        if (!TextUtils.isEmpty(item.name)) {
            keywordInput.hint = item.name + "에서 핫딜 검색"
        } else {
            keywordInput.hint = "핫딜 검색"
        }
        itemView.setOnClickListener({ onItemClick(it) })
    }

    fun performSearch() {
        if ((adapter as FilterDetailAdapter).filterFragment == null) return

        val keyword = keywordInput.text.toString()
        // The typed text becomes the new baseline, so the button stays deselected until the input
        // changes again.
        textWatcher.updateCurrentText(keyword)
        searchButton.isSelected = false
        (adapter as FilterDetailAdapter).filterFragment.setKeyword(keyword)
        (adapter as FilterDetailAdapter).onFilterChanged(98)
        (adapter as FilterDetailAdapter).refreshFragment()
    }

    /**
     * Selected only when a baseline exists and the input differs from it; baseline "shoe" with
     * input "shoes" selects the button, input "shoe" deselects it.
     */
    fun updateSearchButton(currentText: String?) {
        if (currentText != null) {
            if (currentText == keywordInput.text.toString()) {
                searchButton.isSelected = false
            } else {
                searchButton.isSelected = true
            }
        } else {
            searchButton.isSelected = false
        }
    }

    fun restoreKeyword() {
        // With no filter fragment attached the keyword falls back to an empty string.
        val keyword = if ((adapter as FilterDetailAdapter).filterFragment != null) (adapter as FilterDetailAdapter).filterFragment.getKeyword() else ""
        keywordInput.setText(keyword)
        textWatcher.updateCurrentText(keyword)
    }

    class SearchTextWatcher(val owner: SearchFilterHolder) : TextWatcher {
        var currentText: String? = null

        fun updateCurrentText(currentText: String?) {
            this.currentText = currentText
            // Null is stored as an empty string, so updateSearchButton receives a non-null
            // baseline after any update.
            if (TextUtils.isEmpty(this.currentText)) this.currentText = ""
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            //do nothing
        }

        /**
         * Passes the baseline, not the new text; updateSearchButton reads the input field itself.
         */
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            owner.updateSearchButton(currentText)
        }

        override fun afterTextChanged(editable: Editable) {
            //do nothing
        }
    }
}
