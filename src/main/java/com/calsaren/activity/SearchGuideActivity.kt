/*
 * Shows a full-screen, portrait guide made of image pages, whose drawable resource IDs come from
 * the launching intent, and then closes itself. onCreate reads the extras, sets shown-flags in
 * GlobalSettings from the bits of guide_type, and binds the views. It builds the pager only after
 * contentView has been measured, so each page image gets that height. Scroll callbacks fade the
 * close and skip buttons and swap the description image, while onPageSelected decides which button
 * is clickable. Without the 256 bit, the screen shows one centred image and any touch on the pager
 * closes it.
 */
package com.calsaren.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.CalsaRen.R
import com.calsaren.base.ViewPagerActivity
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.DpUtil
import com.viewpagerindicator.CirclePageIndicator

class SearchGuideActivity : ViewPagerActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {
    lateinit var mContext: Context
    private var screenHeight = 0
    private var contentHeight = 0
    var pager: ViewPager? = null
    var closeButton: TextView? = null
    var skipButton: TextView? = null
    var pageIndicator: CirclePageIndicator? = null
    var guideImages: IntArray? = null
    /**
     * Read as bit flags (16 and 256) and also compared for exact values; it becomes 1 when the
     * extra is absent.
     */
    var guideType = -1
    private var contentView: View? = null
    var welcomeImage: ImageView? = null
    /**
     * Last resource passed to welcomeImage, so setGuideImage can skip reloading the same image.
     */
    var currentImageRes = 0
    private var currentPage = 0
    private var descLayout: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val decorView = this.window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        setContentView(R.layout.activity_search_guide)
        mContext = this@SearchGuideActivity

        if (intent != null) {
            val sendLog = intent.getBooleanExtra("sendLog", true)
            guideImages = intent.getIntArrayExtra("guide_img_res")
            guideType = intent.getIntExtra("guide_type", 1)
            // This is an exact match, unlike the bit test below, so a value such as 272 (256 or
            // 16) sets the shown-flags but leaves setShowSearchGuide untouched.
            if (guideType == 16) GlobalSettings.setShowSearchGuide(false)
            if (guideImages == null) {
                finish()
                return
            }
            // The log is sent by default because sendLog defaults to true; an exact type of 16
            // suppresses it.
            if (guideType != 16 && sendLog) {
                ClickTracker.sendClickLog(this, "1709")
            }
            if (guideType and 256 == 256) {
                GlobalSettings.setShoppingGuideShown(true)
            }
            if (guideType and 16 == 16) {
                GlobalSettings.setSearchGuideShown(true)
            }
            bindViews()
            // Item height comes from contentView's measured height, so the pager is built once the
            // first layout pass has measured it.
            contentView?.post {
                loadScreenHeight()
                setupPager(contentHeight)
            }
        } else {
            finish()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindViews() {
        contentView = findViewById(R.id.view)

        skipButton = findViewById(R.id.tv_skip)
        skipButton?.setOnClickListener(this)

        closeButton = findViewById(R.id.btnGuideClose)
        // The label depends on an exact value of 1, which is also the default, not on a flag bit.
        if (guideType == 1){
            closeButton?.text = "쇼핑 시작하기"
        }else {
            closeButton?.text = "시작하기"
        }
        closeButton?.setOnClickListener(this)

        welcomeImage = findViewById(R.id.img_welcome_desc)
        pager = findViewById(R.id.pager)
        pageIndicator = findViewById(R.id.page_indicater)
        descLayout = findViewById(R.id.layout_desc)

        // The 256 bit keeps the multi-page layout. Otherwise welcomeImage must sit in a
        // RelativeLayout, or the cast below throws.
        if (guideType and 256 == 256) {
            setGuideImage(R.drawable.welcome_exp_01)
        }else{
            setGuideImage(R.drawable.welcome_loading_i)
            val layoutParams :RelativeLayout.LayoutParams = welcomeImage?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)

            layoutParams?.height = DpUtil.dpToPx(mContext, 136)
            layoutParams.topMargin = 0
            closeButton?.visibility = View.GONE
            skipButton?.visibility = View.GONE
            pageIndicator?.visibility = View.GONE
            // Any touch on the pager closes the guide
            pager?.setOnTouchListener { v, event ->
                finish()
                true
            }

        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Example with 4 images: at position 2 the test 3 >= 3 holds and alpha equals
        // positionOffset, so the close button fades in from 0 to 1 during the swipe to the last
        // page. At position 3 alpha is 1.
        if (position + 1 >= guideImages!!.size - 1) {
            // Fade the close button in and the skip button out towards the last page
            val alphaValue = (position + 1) - guideImages!!.size + 1 + positionOffset
            closeButton?.alpha = alphaValue
            skipButton?.alpha = 1 - alphaValue
        } else {
            closeButton?.alpha = 0f
            skipButton?.alpha = 1f
        }

        // Offset 0 or 1 gives full opacity and 0.5 gives 0, so the image dips out in the middle of
        // a swipe.
        welcomeImage?.alpha = Math.abs(0.5f - positionOffset) * 2
        // Rounding switches the image at the halfway point, where its alpha is 0. Pages 1 and 2
        // change the image even without the 256 bit.
        when (position + Math.round(positionOffset)) {
            0 -> {
                if (guideType and 256 == 256) {
                    setGuideImage(R.drawable.welcome_exp_01)
                    skipButton?.visibility = View.VISIBLE
                }
            }
            1 -> {
                setGuideImage(R.drawable.welcome_exp_02)
            }
            2 -> {
                setGuideImage(R.drawable.welcome_exp_03)
            }
            else -> {
                if (guideType and 256 == 256) {
                    setGuideImage(R.drawable.welcome_exp_01)
                    skipButton?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        // Both buttons stay in place and keep their alpha, so this toggle stops the hidden one
        // from taking clicks.
        if (position == guideImages!!.size - 1) {
            // 마지막 페이지
            closeButton?.isClickable = true
            skipButton?.isClickable = false
        } else {
            closeButton?.isClickable = false
            skipButton?.isClickable = true
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    private fun setupPager(itemHeight: Int) {
        pager?.adapter = GuidePagerAdapter(applicationContext, guideImages, itemHeight)
        pageIndicator?.setViewPager(pager)
        // setViewPager makes the indicator the pager's page-change listener, and the indicator
        // forwards events to this listener. The activity must therefore register here, not on the
        // pager.
        pageIndicator?.setOnPageChangeListener(this)
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On API 26 every orientation request is dropped, including the portrait request made in
        // onCreate.
        if (Build.VERSION.SDK_INT != 26) {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    private fun loadScreenHeight() {
        screenHeight = GlobalSettings.getScreenHeight()
        // measuredHeight is 0 before the first layout, which is why the only caller runs inside
        // contentView.post.
        contentHeight = contentView!!.measuredHeight
    }

    fun setGuideImage(resId: Int) {
        if (resId == currentImageRes) return
        currentImageRes = resId
        welcomeImage?.setImageResource(currentImageRes)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnGuideClose -> {

                if (guideImages != null) {
                    // The close button moves to the next page and finishes only when already on
                    // the last one.
                    if (pager?.currentItem!! == guideImages!!.size - 1) finish() else {

                        pager?.currentItem = pager?.currentItem!! + 1
                    }
                }
            }
            R.id.tv_skip -> {
                finish()
            }
        }
    }

    /**
     * Decodes each page's bitmap when the page is created and releases it when the page is
     * destroyed. The page view itself serves as the key object.
     */
    private class GuidePagerAdapter constructor(private val context: Context, private val guideImages: IntArray?, private val itemHeight: Int) : PagerAdapter() {
        private val inflater: LayoutInflater
        override fun getCount(): Int {
            return guideImages?.size ?: 0
        }

        override fun isViewFromObject(pager: View, obj: Any): Boolean {
            return pager === obj
        }

        override fun startUpdate(container: View) {}
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Each item is inflated without a parent and forced to itemHeight, the measured
            // content height passed from setupPager.
            val view = inflater.inflate(R.layout.view_search_guide_item, null)
            val imgView = view.findViewById<ImageView>(R.id.imgGuidePage)
            imgView.layoutParams.height = itemHeight

            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            // The whole resource is decoded at ARGB_8888 with no sampling. A null array throws
            // here, but getCount is then 0, so this code is not reached.
            val drawable = BitmapDrawable(context.resources, BitmapFactory.decodeResource(context.resources, guideImages?.let {
                it[position]
            }!!, options))

            imgView.setImageDrawable(drawable)
            container.addView(view, 0)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val view = obj as View
            val imageView = view.findViewById<ImageView>(R.id.imgGuidePage)
            if (imageView != null) {
                val drawable = imageView.drawable
                if (drawable != null) {
                    drawable.callback = null
                    (drawable as BitmapDrawable).bitmap.recycle()
                    imageView.setImageDrawable(null)
                }
            }
            container.removeView(view)
        }

        override fun finishUpdate(container: View) {}
        /**
         * Returning null means page state is not kept across recreation; the pager rebuilds its
         * pages from the adapter.
         */
        override fun saveState(): Parcelable? {
            return null
        }

        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

        init {
            inflater = LayoutInflater.from(context)
        }
    }

    companion object
}
