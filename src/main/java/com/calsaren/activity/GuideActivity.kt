/*
 * Runs a full-screen, portrait onboarding pager of five fixed guide images. Four decorative images
 * move and rotate with the scroll, and a description image cross-fades between pages. onCreate
 * reads the guide type and logging flag from the intent, sets GlobalSettings flags from the type's
 * bits and binds views. Later, onCreateOptionsMenu calls layoutImages, which reads measured view
 * heights, and then setupPager, which attaches the adapter and the indicator. Each onPageScrolled
 * call then drives the button's alpha, the description image and applyParallax for every
 * decorative image, and the button advances one page or finishes on the last.
 */
package com.calsaren.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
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
import com.calsaren.util.CouponUtils
import com.viewpagerindicator.CirclePageIndicator

class GuideActivity : ViewPagerActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {
    lateinit var mBtnGuideClose: TextView
    private var pageIndicator: CirclePageIndicator? = null
    private var guideImages: IntArray? = null
    private var guideType = 0

    private var imgA: ImageView? = null
    private var imgC: ImageView? = null
    private var imgO: ImageView? = null
    private var imgBigO: ImageView? = null
    private var imgWelcomeDesc: ImageView? = null
    private var currentPosition = 0

    private var screenWidth: Int = 0
    /**
     * Width of one page's content, derived from the pager height; the pager padding and the
     * parallax travel both use it.
     */
    private var pagerContentWidth: Int = 0
    /**
     * Starting x for each decorative image; a negative value selects the linear branch of
     * applyParallax.
     */
    private var offsetA: Int = 0
    private var offsetC: Int = 0
    private var offsetO: Int = 0
    private var offsetBigO: Int = 0
    private var descLayout: RelativeLayout? = null
    /**
     * Resource currently shown in imgWelcomeDesc; it is 0 until the first setDescImage call, so
     * that call always sets an image.
     */
    private var currentImageRes: Int = 0
    private var context2: Context? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 26 the setRequestedOrientation override below drops this request.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        var decorView = window.decorView
        var hideOption = View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView.systemUiVisibility = hideOption
        setContentView(R.layout.activity_guide)

        context2 = this
        // Without an intent, the activity finishes at once.
        val startIntent: Intent = intent ?: return finish()
        val sendLog = startIntent.getBooleanExtra("sendLog", true)
        guideImages = startIntent.getIntArrayExtra("guide_img_res")
        guideType = startIntent.getIntExtra("guide_type", 1)

        // Type 16 resets the shown flag and also skips the click log below.
        if (guideType == 16) {
            GlobalSettings.setGuideShown(false)
        }

        // This fixed five-image array is what the pager, the button logic and the parallax use.
        guideImages = intArrayOf(R.drawable.page_guide_img_1,
                R.drawable.page_guide_img_2,
                R.drawable.page_guide_img_3,
                R.drawable.page_guide_img_4,
                R.drawable.page_guide_img_5)

        if (guideType != 16 && sendLog)
            ClickTracker.track(this, "1709")
        // Each bit sets its own flag: 0x1 for A, 0x10 for B and 0x100 for C, so for example 0x11
        // sets both A and B.
        if ((guideType and 1) == 1)
            GlobalSettings.setShowGuideA(true)
        if ((guideType and 0x10) == 16)
            GlobalSettings.setShowGuideB(true)
        if ((guideType and 0x100) == 256)
            GlobalSettings.setShowGuideC(true)

        initViews()
    }

    private fun initViews() {
        mBtnGuideClose = findViewById(R.id.btnGuideClose)
        // Only a type of exactly 1 gets the shopping label; 0x11 has bit 0x1 but still gets the
        // plain one.
        if (guideType == 1) {
            mBtnGuideClose.text = "쇼핑 시작하기"
        } else {
            mBtnGuideClose.text = "시작하기"
        }
        mBtnGuideClose.setOnClickListener(this)

        imgA = findViewById(R.id.img_a)
        imgC = findViewById(R.id.img_c)
        imgO = findViewById(R.id.img_o)
        imgBigO = findViewById(R.id.img_big_o)
        imgWelcomeDesc = findViewById(R.id.img_welcome_desc)
        // The welcome description is shown before any scroll event arrives.
        setDescImage(R.drawable.guide_desc_welcome)

        viewPager = findViewById(R.id.pager)
        pageIndicator = findViewById(R.id.page_indicater)
        descLayout = findViewById(R.id.layout_desc)
    }

    private fun layoutImages() {
        screenWidth = GlobalSettings.getScreenWidth()
        // measuredHeight stays 0 until the view has been measured, so every margin below depends
        // on when this runs.
        var whiteHeight= findViewById<View>(R.id.layout).measuredHeight
        var pagerHeight = viewPager!!.measuredHeight


        // Page content keeps a 284:388 width-to-height ratio; for example, a pager height of 776
        // gives 568 px, and on a 1080 px screen the padding is (1080-568)/2 = 256 px per side.
        pagerContentWidth = 284 * pagerHeight / 388
        viewPager!!.setPadding((screenWidth - pagerContentWidth) / 2, 0, (screenWidth - pagerContentWidth) / 2, 0)

        //A
        offsetA = GlobalSettings.getScreenWidth() * (52/2) / 360
        // Offsets scale with screen width over 360, in integer steps: on a 1080 px screen, (52/2)
        // gives 78 px for A, (160/2) gives 240 px for C, 245 gives 735 px for O and -80 gives -240
        // px for BigO.
        var para = imgA!!.layoutParams as RelativeLayout.LayoutParams
        para.topMargin = whiteHeight - pagerHeight - CouponUtils.dpToPx(context2!!, 22)

        //C
        offsetC = GlobalSettings.getScreenWidth() * (160/2) / 360
        para = imgC!!.layoutParams as RelativeLayout.LayoutParams
        // The C, O and BigO margins scale the white layout's height over 640; C's margin is
        // negative.
        para.topMargin = whiteHeight*-16/640


        //O
        offsetO = GlobalSettings.getScreenWidth() * 245 / 360
        para = imgO!!.layoutParams as RelativeLayout.LayoutParams
        para.topMargin = whiteHeight*56/640

        //BigO
        offsetBigO = GlobalSettings.getScreenWidth() * (-80) / 360
        para = imgBigO!!.layoutParams as RelativeLayout.LayoutParams
        para.topMargin = whiteHeight*95/640

        // The images are shown only after their margins and offsets are set.
        imgA!!.visibility = View.VISIBLE
        imgC!!.visibility = View.VISIBLE
        imgO!!.visibility = View.VISIBLE
        imgBigO!!.visibility = View.VISIBLE
    }

    private fun setDescImage(descImgId: Int) {
        // Skips reloading when the same resource is asked for again, which onPageScrolled does on
        // almost every frame.
        if (descImgId != currentImageRes) {
            currentImageRes = descImgId
            imgWelcomeDesc!!.setImageResource(currentImageRes)
        }
    }

    /**
     * Positions one image from the pager's scroll. With startX >= 0 the position wraps: p =
     * (posInWindow*speed/100 + startX + width) mod screenWidth. The first half then gives x = p +
     * p*width/screenWidth - width, and the second gives p + p*width/screenWidth/2 - width/2, in
     * integer steps. Example: screenWidth 1080 and width 100 give 270-25+50-100 = 195 for p 270,
     * and 810+37-50 = 797 for p 810.
     */
    fun applyParallax(position: Int,
                      positionOffset: Float,
                      posInWindow: Int,
                      view: ImageView?,
                      speed: Float,
                      startX: Int,
                      rotation: Int) {

        var width = view!!.measuredWidth
        if(startX >= 0) {
            var palpaPosition = (posInWindow * speed / 100 + startX + width).toInt() % screenWidth
            if( palpaPosition < screenWidth/2) { //first half
                view.x = (palpaPosition - ((palpaPosition * width)/screenWidth) +
                        (palpaPosition * 2 * width / screenWidth) - width).toFloat()
            } else { //second half
                view.x = palpaPosition + ((palpaPosition*width)/ screenWidth / 2) - width / 2f
            }


        } else {
            // A negative startX moves the image linearly from startX towards 0 over the whole
            // scroll. Example: BigO at -240, with 568 px pages at speed 4.2, has totalMove
            // 4*568*4.2/100 ≈ 95.4. On the last page relPosition truncates to 95, so x ends near
            // -1.
            val maxMove = (-1 * startX)
            val relPosition = (posInWindow * speed / 100).toInt()

            val totalMove = (guideImages!!.size - 1) * pagerContentWidth * speed / 100
            view.x = startX + (maxMove * relPosition / totalMove)
        }


        // Rotation adds rotation degrees per page, partial offset included: imgA at 80 reaches
        // 80*2 + 80*0.5 = 200 degrees at position 2 with offset 0.5.
        if(rotation != 0) {
            view.rotation = (rotation * position) + (rotation * positionOffset)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnGuideClose -> {
                // With no images the button does nothing; on the last page it finishes, otherwise
                // it moves on one page.
                guideImages?.let { guides->
                    if (viewPager!!.currentItem == guides.size - 1) {
                        finish()
                    } else {
                        viewPager!!.currentItem = viewPager!!.currentItem + 1
                    }
                }
            }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // layoutImages runs before setupPager, so pagerContentWidth and the offsets are set before
        // any scroll callback uses them.
        layoutImages()
        setupPager()
        return super.onCreateOptionsMenu(menu)
    }

    private fun setupPager() {
        var appContext =  applicationContext
        viewPager!!.adapter = GuidePagerAdapter(appContext, guideImages)
        pageIndicator!!.setViewPager(viewPager)
        // The listener is registered on the indicator, which setViewPager has just attached to the
        // pager.
        pageIndicator!!.setOnPageChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // With five images, the button's alpha is 0 until position 3 and then equals position - 3
        // + offset: 0.5 halfway to the last page and 1 on it.
        if (position + 1 >= guideImages!!.size - 1) {
            mBtnGuideClose.setAlpha(position + 1 - guideImages!!.size + 1 + positionOffset)
        } else {
            mBtnGuideClose.setAlpha(0f)
        }
        // The description fades to 0 at offset 0.5 and back to 1, and Math.round switches the
        // image at that same midpoint, so the swap happens while it is invisible.
        var alpha = Math.abs(0.5f - positionOffset) * 2
        imgWelcomeDesc!!.alpha = alpha
        when(Math.round(positionOffset) + position) //nearest page
        {
            0->
            {
                setDescImage(R.drawable.guide_desc_welcome)
            }
            1->
            {
                setDescImage(R.drawable.guide_desc_pay)
            }
            2->
            {
                setDescImage(R.drawable.guide_desc_share)
            }
            3->
            {
                setDescImage(R.drawable.guide_desc_wish)
            }
            4->
            {
                setDescImage(R.drawable.guide_desc_event)
            }

            else ->
            {
                setDescImage(R.drawable.guide_desc_welcome)
            }
        }

        // posInWindow counts the total scroll in page-content widths: with a 1080 px pager and 256
        // px padding on each side a page is 568 px, so position 2 plus 100 px gives 1236.
        var pwidth =viewPager!!.measuredWidth - viewPager!!.paddingLeft
        var posInWindow = positionOffsetPixels + (pwidth - viewPager!!.paddingRight) * position

        // Speed and starting offset differ per image; only A and C rotate, at 80 and 120 degrees
        // per page.
        applyParallax(position, positionOffset, posInWindow, imgA, 17f, offsetA, 80)
        applyParallax(position, positionOffset, posInWindow, imgC, 8f, offsetC,120)
        applyParallax(position, positionOffset, posInWindow, imgO, 1.4f, offsetO, 0)
        applyParallax(position, positionOffset, posInWindow, imgBigO, 4.2f, offsetBigO,0)
    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
        // The button is clickable only while the last page is selected.
        val buttonClickable = (position == guideImages!!.size - 1)
        mBtnGuideClose.isClickable = buttonClickable
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Every orientation request, including the portrait one in onCreate, is dropped when the
        // device runs API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) super.setRequestedOrientation(requestedOrientation)
    }

    /**
     * Each page decodes its own bitmap when created and recycles it when destroyed, so only the
     * pages the ViewPager keeps alive hold bitmaps.
     */
    private class GuidePagerAdapter(private val context: Context, private val images: IntArray?) : PagerAdapter() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun startUpdate(container: View) {}

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = inflater.inflate(R.layout.view_guide_item, null)
            val imgGuide = item.findViewById<ImageView>(R.id.imgGuidePage)
            val image = BitmapFactory.decodeResource(context.resources, images!![position])
            imgGuide.setImageDrawable(BitmapDrawable(context.resources, image))
            // isViewFromObject matches the returned view by identity, so the view itself serves as
            // the page key.
            container.addView(item, 0)
            return item
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val item = `object` as View
            val imgGuide = item.findViewById<ImageView>(R.id.imgGuidePage)
            if (imgGuide != null) {
                val draw = imgGuide.drawable
                if (draw != null) {
                    // The callback is cleared and the bitmap recycled before the view leaves the
                    // container; the cast relies on the BitmapDrawable set in instantiateItem.
                    draw.callback = null
                    (draw as BitmapDrawable).bitmap.recycle()
                    imgGuide.setImageDrawable(null)
                }
            }
            container.removeView(item)
        }

        override fun finishUpdate(container: View) {}

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun getCount(): Int {
            // Zero pages when no image array was given.
            return images?.size ?: 0
        }

        /**
         * No adapter state is saved or restored.
         */
        override fun saveState(): Parcelable? {
            return null
        }

        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
    }

    companion object {


    }
}
