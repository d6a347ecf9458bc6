/*
 * Binds one delivery-tracking input row: a courier label that opens a picker dialog, a waybill
 * number field limited to letters and digits, a clear button and a search button. The row's
 * DeliveryCodeItem holds the chosen courier and the saved number. Typed text reaches it only when
 * search or clear is pressed, and search then hands the courier and number to the DeliveryListener
 * and hides the keyboard. The holder is also the field's TextWatcher: beforeTextChanged snapshots
 * the text and cursor, onTextChanged reverts any invalid edit to that snapshot, and
 * afterTextChanged keeps the clear button in step.
 */
package com.calsaren.adapter.holder

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.DeliveryCodeItem
import com.calsaren.bean.DeliveryCodeVo
import com.calsaren.listener.DeliveryListener

class DeliveryInputHolder(adapter: BaseRecyclerAdapter,
                          parent: ViewGroup,
                          private val inputListener: DeliveryListener?)
    : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_delivery_input), TextWatcher {

    private val deliveryCodeView: TextView = itemView.findViewById(R.id.tv_delivery_code)
    private val waybillEdit: EditText = itemView.findViewById(R.id.edit_waybill_number)
    private val searchLayout: RelativeLayout = itemView.findViewById(R.id.rl_search)
    private val searchClearLayout: RelativeLayout = itemView.findViewById(R.id.rl_search_clear)
    private val descriptionLayout: RelativeLayout = itemView.findViewById(R.id.rl_description)
    /**
     * Cursor end and text captured in beforeTextChanged, used to undo a rejected edit.
     */
    private var selectionEnd: Int = 0
    private var previousText: String = ""

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bind(item as DeliveryCodeItem, position)
    }

    fun bind(data: DeliveryCodeItem, pos: Int) {
        super.bindItem(data, pos)

        val selected: DeliveryCodeVo.DeliveryCode? = data.companySelected
        // The courier label is only written when a courier is chosen; with none, the label keeps
        // whatever it showed before.
        if (selected != null) {
            deliveryCodeView.text = selected.Name
        }
        waybillEdit.setText(data.inputNumber)
        updateClearButton()

        deliveryCodeView.setOnClickListener { showCompanyDialog(data) }
        searchLayout.setOnClickListener {
            val input: String = waybillEdit.text.toString()
            data.inputNumber = input
            inputListener?.onCodeSelected(data.companySelected, input)
            val imm = ContextCompat.getSystemService(adapter!!.context, InputMethodManager::class.java)
            imm?.hideSoftInputFromWindow(waybillEdit.windowToken, 0)
        }
        if (data.isDescriptionShow) {
            descriptionLayout.visibility = View.VISIBLE
        } else {
            descriptionLayout.visibility = View.GONE
        }

        // The same holder is rebound as rows recycle, so the watcher is removed before being added
        // to keep exactly one registration.
        waybillEdit.removeTextChangedListener(this)
        waybillEdit.addTextChangedListener(this)

        // Clearing writes the empty number back to the row; the resulting text change re-runs
        // updateClearButton and skips validation because the text is empty.
        searchClearLayout.setOnClickListener {
            searchClearLayout.visibility = View.INVISIBLE
            data.inputNumber = ""
            waybillEdit.setText("")
        }
    }

    fun updateClearButton() {
        if (waybillEdit.text.toString().isNotEmpty()) {
            searchClearLayout.visibility = View.VISIBLE
        } else {
            searchClearLayout.visibility = View.INVISIBLE
        }
    }

    private fun showCompanyDialog(data: DeliveryCodeItem) {
        // Without an adapter context or a courier list no dialog is shown.
        if (adapter == null || data.companyList == null) return

        val companyList: ArrayList<DeliveryCodeVo.DeliveryCode> = data.companyList!!
        // Names are listed in list order with null names shown as empty, so the clicked index maps
        // straight back into companyList.
        val items = companyList.map { it.Name.orEmpty() }.toTypedArray()

        val builder = AlertDialog.Builder(adapter!!.context)
        builder.setItems(items) { di: DialogInterface?, idx: Int ->
                val selectedCompany: DeliveryCodeVo.DeliveryCode = data.companyList!![idx]
                data.companySelected = selectedCompany
                deliveryCodeView.text = selectedCompany.Name
                di?.dismiss()
            }
            .create()
        builder.show()
    }

    override fun afterTextChanged(s: Editable?) {
        updateClearButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        previousText = s?.toString() ?: ""
        selectionEnd = waybillEdit.selectionEnd
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val input = s?.toString().orEmpty()
        if (TextUtils.isEmpty(input)) return

        // Every character must be an ASCII letter or digit; e.g. turning AB12 into AB1-2 restores
        // AB12 and puts the cursor back at its prior end, 4.
        val pattern = Regex("^[a-zA-Z0-9]+$")
        if (!pattern.matches(input)) {
            // The watcher is detached while restoring so the setText call does not re-enter this
            // method.
            waybillEdit.removeTextChangedListener(this)
            waybillEdit.setText(previousText)
            if (selectionEnd != -1) {
                waybillEdit.setSelection(selectionEnd)
            }
            waybillEdit.addTextChangedListener(this)
        }
    }
}
