/*
 * Base activity that puts a sub action bar into the inherited toolbar each time a layout resource
 * is set, and picks its title from the concrete activity type. onCreate stores the activity as
 * context after super.onCreate returns. setContentView(Int) then inflates the bar, wires the back
 * and edit views to this listener and runs setActionbarTitle. Subclasses must therefore set their
 * layout after super.onCreate, or context is still null and no title is chosen.
 */
package com.calsaren.base

import com.calsaren.activity.LikeProductActivity
import com.calsaren.activity.SearchCategoryActivity
import com.calsaren.activity.SeenProductActivity
import com.calsaren.activity.SeenProductEditActivity
import com.calsaren.activity.ComparePriceReviewActivity
import com.calsaren.activity.ConnectShopActivity
import com.calsaren.activity.DeliveryTrackingActivity
import com.calsaren.activity.FaqActivity
import com.calsaren.activity.NewPersonalRecommendSettingActivity
import com.calsaren.activity.PhoneNumberVerifyActivity
import com.calsaren.activity.PushListActivity
import com.calsaren.activity.SettingActivity
import com.calsaren.activity.StyleShopRankingActivity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.CalsaRen.R

abstract class ActionBarSubActivity : BaseActivity(), View.OnClickListener {
    /**
     * The bar views stay null until setContentView(Int) runs, so setTitleRes, setTitleText and
     * setBackClickListener throw if called earlier.
     */
    @JvmField
    var backView: View? = null
    @JvmField
    var editView: View? = null
    @JvmField
    var titleView: TextView? = null
    @JvmField
    var context: Context? = null

    /**
     * 액션바 초기화 함수
     */
    private fun initActionBar() {
        // Inflated with the toolbar as root, so the layout's root keeps its full width in it.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_action_bar_sub, toolbar, false)
        backView = view.findViewById(R.id.rl_action_bar_left)
        // The cast throws if the inflated layout has no such id or it is not a TextView.
        titleView = view.findViewById<View>(R.id.tv_action_bar_title) as TextView
        editView = view.findViewById(R.id.rl_edit)
        backView?.contentDescription = "이전화면으로 이동"
        backView?.setOnClickListener(this)
        editView?.setOnClickListener(this)

        // The inflate call above already passed toolbar as parent; here a null toolbar throws, so
        // the inherited toolbar must be set before any layout is applied.
        val toolbar = toolbar!!
        toolbar.addView(view)
        setActionbarTitle(view)
    }

    fun getContext(): Context? {
        return context
    }

    /**
     * 상단바를 숨기는 함수
     */
    fun hideActionBar() {
        if (toolbar != null) {
            val toolbar = toolbar
            toolbar!!.visibility = View.GONE
        }
    }


    fun setTitleRes(resId: Int) {
        titleView!!.setText(resId)
    }

    fun setTitleText(txt: String) {
        // Line breaks become spaces so the title stays on one line, e.g. "Shop\nRanking" shows as
        // "Shop Ranking"; an empty string clears the title.
        if (!TextUtils.isEmpty(txt)) {
            var text = txt
            if (text.contains("\n")) {
                text = text.replace("\n".toRegex(), " ")
            }
            titleView!!.text = text
        } else {
            titleView!!.text = ""
        }
    }

    fun refreshActionBar() {}

    fun setContext(context: Context?) {
        this.context = context
    }

    /**
     * 백버튼 클릭 이벤트 등록을 위한 함수
     * @param listener
     */
    fun setBackClickListener(listener: View.OnClickListener?) {
        // Replaces this activity as the back view's listener, so onClick no longer calls finish
        // for back clicks.
        backView!!.setOnClickListener(listener)
    }

    override fun onClick(view: View) {
        // Clicks on the edit view arrive here too but are ignored; a subclass can override onClick
        // to handle them.
        if (view.id == R.id.rl_action_bar_left) {
            finish()
        }
    }

    /*
     * 액티비티 인스턴스 save
     * */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContext(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
        // refreshActionBar is empty and not open, so this call changes nothing.
        refreshActionBar()
    }

    fun setActionbarTitle(view: View?) {
        // The first matching type wins; SearchCategoryActivity and unlisted activities keep the
        // layout's own title text, and only the two seen-product screens make the edit view
        // visible here.
        if (context is SettingActivity) {
            titleView!!.setText(R.string.actionbar_setting)

        } else if (context is SeenProductActivity) {
            titleView!!.setText(R.string.actionbar_saw)
            editView!!.visibility = View.VISIBLE

        } else if (context is SeenProductEditActivity) {
            titleView!!.setText(R.string.actionbar_edit_saw)
            editView!!.visibility = View.VISIBLE

        } else if (context is SearchCategoryActivity) {

        } else if (context is ConnectShopActivity) {
            titleView!!.setText(R.string.actionbar_conn_shop)

        } else if (context is FaqActivity) {
            titleView!!.setText(R.string.actionbar_faq)
        } else if (context is PhoneNumberVerifyActivity) {
            titleView!!.setText(R.string.actionbar_phone_number_verify)
        } else if (context is NewPersonalRecommendSettingActivity) {
            titleView!!.setText(R.string.actionbar_new_personal_recommend_setting)
        } else if (context is StyleShopRankingActivity) {
            titleView!!.setText(R.string.shop_ranking)
        } else if (context is ComparePriceReviewActivity) {
            titleView!!.setText(R.string.show_all_shop_review)
        } else if (context is PushListActivity) {
            titleView!!.setText(R.string.actionbar_push_list)
        } else if (context is LikeProductActivity) {
            titleView!!.setText(R.string.actionbar_like_list)
        } else if (context is DeliveryTrackingActivity) {
            titleView!!.setText(R.string.actionbar_delivery)
        }

    }

    /**
     * Each call adds one more bar view to the toolbar, so a second call leaves two bars; the
     * overloads taking a View do not build the bar.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initActionBar()
    }

}
