/*
 * Renders a form row where the user types a birth year and picks a gender. Tapping the button
 * sends a click log and passes a gender code and the year to the listener. The constructor wires
 * the views and then selects woman, so gender starts at womanCode rather than 0. updateDemoButton
 * only changes the button's colour and alpha; it never blocks clicks. onClick therefore repeats
 * the checks itself and shows a toast for an empty or out-of-range year.
 */
package com.calsaren.adapter.holder

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.fragment.PopularKeywordFragment
import com.calsaren.network.ClickTracker
import com.calsaren.util.ToastUtil
import java.util.Calendar

class DemoSettingHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, private val listener: PopularKeywordFragment.OnKeywordListener?) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.item_popular_keyword_demo_setting), View.OnClickListener {

    internal lateinit var yearInput: EditText
    internal lateinit var yearCheck: ImageView
    internal lateinit var manLayout: LinearLayout
    internal lateinit var manText: TextView
    internal lateinit var manCheck: ImageView
    internal lateinit var womanLayout: LinearLayout
    internal lateinit var womanText: TextView
    internal lateinit var womanCheck: ImageView
    internal lateinit var demoButton: TextView
    /**
     * 0 means no gender has been chosen; only selectMan and selectWoman change it.
     */
    private var gender: Int = 0
    private val manCode = 1
    private val womanCode = 2

    private val minYear = 1850
    /**
     * The upper bound is the current calendar year, read once when the holder is built.
     */
    private val maxYear = Calendar.getInstance().get(Calendar.YEAR)

    init {
        initViews()

        // No gender is set yet at this point, so the button gets the dimmed style; selectWoman
        // restyles it right after.
        updateDemoButton()

        selectWoman()
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        super.bindItem(item, position)
    }

    fun updateDemoButton() {
        // This checks only the text length, not whether the text parses or is in range; those
        // checks happen on click.
        if (yearInput.text.toString().length == 4 && gender != 0) {
            demoButton.setTextColor(context!!.resources.getColor(R.color.color_ffab40))
            demoButton.alpha = 1f
        } else {
            demoButton.setTextColor(context!!.resources.getColor(R.color.color_ffb300))
            demoButton.alpha = 0.4f
        }
    }

    private fun initViews() {
        yearInput = itemView.findViewById<View>(R.id.et_year_of_birth) as EditText
        yearInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

            }

            // Every edit re-checks the length and restyles the button.
            override fun afterTextChanged(editable: Editable) {
                updateYearCheck(editable.toString())
            }
        })
        yearCheck = itemView.findViewById<View>(R.id.iv_year_of_birth_check) as ImageView

        manLayout = itemView.findViewById<View>(R.id.ll_gender_man) as LinearLayout
        manLayout.setOnClickListener(this)
        manText = itemView.findViewById<View>(R.id.tv_gender_man) as TextView
        manCheck = itemView.findViewById<View>(R.id.iv_gender_man_check) as ImageView

        womanLayout = itemView.findViewById<View>(R.id.ll_gender_woman) as LinearLayout
        womanLayout.setOnClickListener(this)
        womanText = itemView.findViewById<View>(R.id.tv_gender_woman) as TextView
        womanCheck = itemView.findViewById<View>(R.id.iv_gender_woman_check) as ImageView
        womanCheck = itemView.findViewById<View>(R.id.iv_gender_woman_check) as ImageView

        demoButton = itemView.findViewById<View>(R.id.tv_show_demo_product) as TextView
        demoButton.setOnClickListener(this)
    }

    private fun isValidYear(year: String): Boolean {
        try {
            // For example, "1849" parses but falls below minYear, and "20a5" throws; both return
            // false, which leads to the check-birth toast.
            val yearInt = Integer.parseInt(year)
            return yearInt in minYear..maxYear
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * The two selectors each highlight one option and grey the other, so only one check mark is
     * ever shown.
     */
    private fun selectMan() {
        manText.setTextColor(context!!.resources.getColor(R.color.black))
        manCheck.visibility = View.VISIBLE
        womanText.setTextColor(context!!.resources.getColor(R.color.color_bdbdbd))
        womanCheck.visibility = View.GONE
        gender = manCode
        updateDemoButton()
    }

    private fun selectWoman() {
        womanText.setTextColor(context!!.resources.getColor(R.color.black))
        womanCheck.visibility = View.VISIBLE
        manText.setTextColor(context!!.resources.getColor(R.color.color_bdbdbd))
        manCheck.visibility = View.GONE
        gender = womanCode
        updateDemoButton()
    }

    private fun updateYearCheck(year: String) {
        // The check mark follows length alone, so a four-character year outside minYear..maxYear
        // still shows it.
        if (year.length == 4) {
            yearCheck.visibility = View.VISIBLE
        } else {
            yearCheck.visibility = View.GONE
        }
        updateDemoButton()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_gender_man -> selectMan()
            R.id.ll_gender_woman -> selectWoman()
            R.id.tv_show_demo_product -> {
                // Gender codes sent on: woman = "1", man = "2"
                val gender_: String = when (gender) {
                    womanCode -> "1"
                    manCode -> "2"
                    else -> ""
                }
                // With gender still 0 the tap does nothing, and no toast is shown.
                if (TextUtils.isEmpty(gender_)) {
                    return
                }

                val yearOfBirth = yearInput.text.toString()
                if (TextUtils.isEmpty(yearOfBirth)) {
                    ToastUtil.showGlobalResMessage(R.string.demo_input_birth)
                    return
                }

                if (!isValidYear(yearOfBirth)) {
                    ToastUtil.showGlobalResMessage(R.string.demo_check_birth)
                    return
                }

                // The log is sent only after gender and year pass. A null listener means the log
                // is the only effect.
                val data = ClickShopData("1057", null)
                ClickTracker.sendClickLog(context!!, data)

                listener?.onGenderBirthSelected(gender_, yearOfBirth)
            }
        }

    }
}
