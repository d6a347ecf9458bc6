/*
 * Base activity that, in onCreate, installs a fixed pager layout, attaches a DetailPagerAdapter
 * built with a blank Fragment to the ViewPager and binds the tab indicator to it at page 0. The
 * fields are filled only once super.onCreate has returned, so subclasses read them after that.
 */
package com.calsaren.base

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.CalsaRen.R
import com.calsaren.adapter.DetailPagerAdapter
import com.calsaren.view.MyTabPageIndicator

abstract class ViewPagerActivity : BaseActivity() {
    @JvmField
    var viewPager: ViewPager? = null
    @JvmField
    var tabIndicator: MyTabPageIndicator? = null
    @JvmField
    var context: Context? = null
    @JvmField
    var pagerAdapter: DetailPagerAdapter? = null

    // 기본적으로 사용할 코드 정리
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_viewpager)
        context = this

        viewPager = findViewById<View>(R.id.view_pager) as ViewPager
        tabIndicator = findViewById<View>(R.id.my_tab_indicator) as MyTabPageIndicator

        // context was set to this just above, so the !! cannot fail here.
        pagerAdapter = DetailPagerAdapter(this.context!!, this.supportFragmentManager, Fragment())
        viewPager!!.adapter = pagerAdapter

        tabIndicator!!.setViewPager(viewPager, 0)
    }

}
