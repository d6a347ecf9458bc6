/*
 * Runs a three-step feedback card inside search results. Step 1 shows the bound keyword with sorry
 * and good buttons. Sorry leads to step 2, which offers three reason buttons, while good or any
 * reason leads to step 3 and its message. bindKeyword stores the keyword, and onClick reads it
 * again when it logs a ClickShopData for each handled press, along with the adapter's typedKeyword
 * and a cur_rank code from 1 to 5. Which of the two step-2 layouts is used is fixed once, at
 * construction, from the screen width.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.SearchKeywordRow
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils

class SurveyViewHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
        BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_survey), View.OnClickListener {
    var step1Layout: RelativeLayout? = null
    var step1Keyword: TextView? = null
    var sorryButton: Button? = null
    var goodButton: Button? = null

    var step2Layout: RelativeLayout? = null

    var step3Layout: LinearLayout? = null
    var step3Content: TextView? = null

    /**
     * Set on every bind and read by onClick, so a click logs the keyword of the row currently
     * bound.
     */
    var keyword: String? = null

    /**
     * State codes passed to updateStepVisibility; any other value leaves visibility unchanged.
     */
    val step1State = 1
    val step2State = 2
    val step3State = 3

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindKeyword(item as SearchKeywordRow, position)
    }

    override fun getAdapter(): SearchResultAdapter {
        return super.getAdapter() as SearchResultAdapter
    }

    /**
     * All view fields stay null until initViews runs here, so nothing may touch them before
     * construction finishes.
     */
    init {
        initViews()
    }

    fun initViews() {
        step1Layout = itemView.findViewById(R.id.rl_step1)
        step1Keyword = itemView.findViewById(R.id.tv_step1_keyword)
        sorryButton = itemView.findViewById(R.id.bt_step1_sorry)
        sorryButton!!.setOnClickListener(this)
        goodButton = itemView.findViewById(R.id.bt_step1_good)
        goodButton!!.setOnClickListener(this)

        // Wide screens use the type1 layout for step 2, narrower ones type2
        if(GlobalSettings.getScreenWidth() >= 1080) {
            step2Layout = itemView.findViewById(R.id.rl_step2_type1)
            // The unused variant is hidden, but listeners are still attached to the buttons of
            // both variants below. Clicks are therefore matched by id whichever variant shows.
            itemView.findViewById<View>(R.id.rl_step2_type2).visibility = View.GONE
        } else {
            step2Layout = itemView.findViewById(R.id.rl_step2_type2)
            itemView.findViewById<View>(R.id.rl_step2_type1).visibility = View.GONE
        }
        // This VISIBLE is overridden right away by updateStepVisibility(step1State) at the end of
        // initViews, so a new holder starts at step 1.
        step2Layout!!.visibility = View.VISIBLE
        itemView.findViewById<View>(R.id.bt_step2_type1_no_search_product).setOnClickListener(this)
        itemView.findViewById<View>(R.id.bt_step2_type2_no_search_product).setOnClickListener(this)
        itemView.findViewById<View>(R.id.bt_step2_type1_no_similar_product).setOnClickListener(this)
        itemView.findViewById<View>(R.id.bt_step2_type2_no_similar_product).setOnClickListener(this)
        itemView.findViewById<View>(R.id.bt_step2_type1_no_help).setOnClickListener(this)
        itemView.findViewById<View>(R.id.bt_step2_type2_no_help).setOnClickListener(this)

        step3Layout = itemView.findViewById(R.id.ll_step3)
        step3Content = itemView.findViewById(R.id.tv_step3_content)

        updateStepVisibility(step1State)
    }

    fun bindKeyword(item: SearchKeywordRow, position: Int) {
        super.bindItem(item, position)

        // The existing layout params are changed in place: displayType 1 gets no top margin, and
        // any other type gets 8dp.
        val params = itemView.layoutParams as RecyclerView.LayoutParams
        if (adapter.displayType == 1) {
            params.topMargin = CouponUtils.dpToPx(context!!, 0)
        } else {
            params.topMargin = CouponUtils.dpToPx(context!!, 8)
        }

        keyword = item.getKeyword()
        step1Keyword!!.text = keyword
    }

    /**
     * After a call with 1, 2 or 3, exactly one of the three step layouts is visible.
     */
    fun updateStepVisibility(state: Int) {
        if (state == step1State) {
            step1Layout!!.visibility = View.VISIBLE
            step2Layout!!.visibility = View.GONE
            step3Layout!!.visibility = View.GONE
        } else if (state == step2State) {
            step1Layout!!.visibility = View.GONE
            step2Layout!!.visibility = View.VISIBLE
            step3Layout!!.visibility = View.GONE
        } else if (state == step3State) {
            step1Layout!!.visibility = View.GONE
            step2Layout!!.visibility = View.GONE
            step3Layout!!.visibility = View.VISIBLE
        }
    }

    fun showStep3Message(good: Boolean) {
        if (good) {
            step3Content!!.setText(R.string.survey_step3_good)
        } else {
            step3Content!!.setText(R.string.survey_step3_sorry)
        }
    }

    override fun onClick(v: View) {
        // Built before the id is checked, so an id not handled below creates it but sends nothing.
        val data = ClickShopData("105042", "105042")
                .setKwdid(keyword)
                .setOriginKeywordd(adapter.typedKeyword)
        when (v.id) {
            R.id.bt_step1_sorry -> {
                // The sorry message is set now, while step 2 shows, so it is already in place when
                // a step-2 reason later switches to step 3.
                showStep3Message(false)
                updateStepVisibility(step2State)
                // cur_rank records which button was pressed: 2 for sorry, 1 for good, 3 for no
                // search product, 4 for no similar product and 5 for no help.
                data.cur_rank = "2"
                ClickTracker.sendClickLog(context!!, data)
            }
            R.id.bt_step1_good -> {
                showStep3Message(true)
                updateStepVisibility(step3State)
                data.cur_rank = "1"
                ClickTracker.sendClickLog(context!!, data)
            }
            R.id.bt_step2_type1_no_search_product, R.id.bt_step2_type2_no_search_product -> {
                updateStepVisibility(step3State)
                data.cur_rank = "3"
                ClickTracker.sendClickLog(context!!, data)
            }
            R.id.bt_step2_type1_no_similar_product, R.id.bt_step2_type2_no_similar_product -> {
                updateStepVisibility(step3State)
                data.cur_rank = "4"
                ClickTracker.sendClickLog(context!!, data)
            }
            R.id.bt_step2_type1_no_help, R.id.bt_step2_type2_no_help -> {
                updateStepVisibility(step3State)
                data.cur_rank = "5"
                ClickTracker.sendClickLog(context!!, data)
            }
        }
    }
}
