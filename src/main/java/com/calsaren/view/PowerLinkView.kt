/*
 * Renders one search-ad entry as an optional thumbnail, a title, an optional icon beside the
 * display URL, and a description with keyword matches in bold. bind first checks whether the image
 * extension is usable. That choice sets thumbnail visibility and also the single width that both
 * the title and the description are wrapped to. Click handlers read the listener field when
 * tapped, so setPowerLinkListener may run before or after bind.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.holder.PowerLinkHolder
import com.calsaren.bean.PowerLinkVo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2

class PowerLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * initViews fills these from the inflated layout, and later code dereferences them with !!, so
     * the layout must define every one of these IDs.
     */
    private var imageView: ImageView? = null
    private var titleView: PowerLinkTitleView? = null
    private var urlView: TextView? = null
    private var descriptionView: TextView? = null
    private var urlIconView: ImageView? = null
    /**
     * This is read at click time rather than captured, so taps before a listener is set do
     * nothing.
     */
    private var listener: PowerLinkHolder.OnPowerLinkClickListener? = null

    init {
        initViews()
    }

    fun initViews() {
        View.inflate(context, R.layout.view_power_link, this)
        imageView = findViewById(R.id.iv_image)
        titleView = findViewById(R.id.ll_title)
        urlView = findViewById(R.id.tv_url)
        descriptionView = findViewById(R.id.tv_description)
        urlIconView = findViewById(R.id.iv_url_icon)
    }

    fun bind(
        imageLoader: ImageLoader2?,
        powerLink: PowerLinkVo,
        keyword: String
    ) {
        setupImage(imageLoader, powerLink)
        // The title and description share this width, which depends only on whether a thumbnail
        // takes room.
        val titleWidth = calculateTitleWidth(hasImageExtension(powerLink.imageExtension))

        // 제목 바인딩
        titleView!!.bindTitle(powerLink.headline, titleWidth, keyword, powerLink.clickUrl)

        // 아이콘 및 URL 표시
        setupUrlIconAndText(powerLink)

        // 설명 생성 및 설정
        setupDescription(powerLink, titleWidth, keyword)
    }

    private fun setupImage(imageLoader: ImageLoader2?, powerLink: PowerLinkVo) {
        val hasImageExtension = hasImageExtension(powerLink.imageExtension)
        // 이미지 설정
        if (hasImageExtension) {
            imageView!!.visibility = View.VISIBLE

            // This runs only after hasImageExtension confirmed a non-empty imageUrl and clickUrl,
            // so the !! on imageExtension holds; imageLoader must also be non-null whenever a
            // thumbnail is shown.
            CouponUtils.loadImageWithLoader(
                imageLoader!!, powerLink.imageExtension!!.imageUrl,
                R.drawable.bg_loading_image_f6f6f9,
                R.drawable.ic_thumbnail_noimage_vector,
                R.color.color_f6f6f6, imageView
            )

            // The thumbnail opens the extension's own clickUrl, not the entry's main clickUrl used
            // by the URL text.
            imageView!!.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(v: View) {
                    if (listener != null) {
                        listener!!.onUrlClick(powerLink.imageExtension!!.clickUrl)
                    }
                }
            })
        } else {
            imageView!!.visibility = View.GONE
        }
    }

    /**
     * Subtracts a fixed margin from the screen width: 140 dp with a thumbnail, 44 dp without. If
     * dpToPx gives 280 and 88 px on a 1080 px screen, the result is 800 or 992 px.
     */
    fun calculateTitleWidth(hasImageExtension: Boolean): Int {
        val screenWidth = GlobalSettings.getScreenWidth()
        val padding = if (hasImageExtension)
            CouponUtils.dpToPx(context, 140)
        else
            CouponUtils.dpToPx(context, 44)

        return screenWidth - padding
    }

    private fun setupUrlIconAndText(powerLink: PowerLinkVo) {
        // URL 아이콘 설정
        if (powerLink.naverPayIconType != null && powerLink.naverPayIconType!! > 0) {
            if (powerLink.naverPayIconType == 1) {
                urlIconView!!.setImageResource(R.drawable.npay_vector)
                urlIconView!!.visibility = View.VISIBLE
            } else if (powerLink.naverPayIconType == 2) {
                urlIconView!!.setImageResource(R.drawable.npay_plus_vector)
                urlIconView!!.visibility = View.VISIBLE
            } else {
                urlIconView!!.visibility = View.GONE
            }
        } else if (powerLink.naverLoginIconEnabled != null && powerLink.naverLoginIconEnabled == true) {
            urlIconView!!.setImageResource(R.drawable.ic_powerlink_naver_login)
            urlIconView!!.visibility = View.VISIBLE
        } else if (powerLink.talkTalkIconEnabled != null && powerLink.talkTalkIconEnabled == true) {
            urlIconView!!.setImageResource(R.drawable.ic_powershopping_link_talktalk)
            urlIconView!!.visibility = View.VISIBLE
        } else {
            urlIconView!!.visibility = View.GONE
        }

        // URL 설정
        urlView!!.text = powerLink.displayUrl

        // 클릭 이벤트 설정
        urlView!!.setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                if (listener != null) {
                    listener!!.onUrlClick(powerLink.clickUrl)
                }
            }
        })
    }

    private fun setupDescription(powerLink: PowerLinkVo, titleWidth: Int, keyword: String) {
        val descriptionText: CharSequence = buildHighlightedDescription(
            powerLink.description,
            titleWidth,
            keyword
        )
        descriptionView!!.text = descriptionText
    }

    /**
     * Wraps the description to titleWidth, then bolds each keyword match found in the unwrapped
     * text. Each match offset is shifted right by the line breaks before it, and its end is
     * shifted further by breaks inside it.
     */
    fun buildHighlightedDescription(
        description: String?,
        titleWidth: Int,
        keyword: String
    ): SpannableString {
        // A null description is treated as empty, which gives no matches and an empty unstyled
        // result.
        val word = CouponUtils.wrapText(descriptionView!!.paint, description ?: "", titleWidth)
        // This is the first break in the wrapped text, or -1 when the text fits on one line. The
        // scan for each match restarts here.
        val indexStart = word.indexOf("\n")

        val keywordLength = keyword.length
        val keywordIndices = findKeywordIndices(description, keyword)

        val spannable = SpannableString(word)
        for (index in keywordIndices) {
            var startIndex = index
            var endIndex = index + keywordLength

            // Every inserted line break before or inside the match shifts its positions.
            var shift = 0
            var breakIndex = indexStart
            // breakIndex - shift maps a break back to its raw-text position. For raw abcd wrapped
            // as ab\ncd with keyword c at 2, the break maps to 2 <= 2, so shift becomes 1 and the
            // span is 3 to 4.
            while (breakIndex >= 0 && breakIndex - shift <= index) {
                shift++ // 줄바꿈 문자 때문에 시작 위치 보정
                breakIndex = word.indexOf("\n", breakIndex + 1)
            }
            startIndex = index + shift
            // With keyword bc at 1 in the same text, the break maps to 2, which is not <= 1, so
            // start stays 1. Here 2 < 3 makes shift 1, so the span 1 to 4 covers b, the break and
            // c.
            while (breakIndex >= 0 && breakIndex - shift < index + keywordLength) {
                shift++ // 키워드가 끝나는 위치 보정
                breakIndex = word.indexOf("\n", breakIndex + 1)
            }
            endIndex = index + keywordLength + shift

            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }

    /**
     * Collects the start offsets of keyword in title in ascending order; a null title gives an
     * empty list.
     */
    fun findKeywordIndices(title: String?, keyword: String): MutableList<Int> {
        val indices = mutableListOf<Int>()
        if (title == null) {
            return indices
        }
        var currentIndex = title.indexOf(keyword)

        // The search resumes one character past each match, so keywords longer than one
        // character can yield overlapping matches, e.g. "aaa" in "aaaaa" gives 0, 1 and 2.
        while (currentIndex != -1) {
            indices.add(currentIndex)
            // 다음 검색은 찾은 위치 + 1부터 시작
            currentIndex = title.indexOf(keyword, currentIndex + 1)
        }

        return indices
    }

    /**
     * Returns true only when both clickUrl and imageUrl are non-empty; a thumbnail without a click
     * target, or the reverse, counts as absent.
     */
    fun hasImageExtension(imageExtension: PowerLinkVo.ImageExtension?): Boolean {
        if (imageExtension == null) {
            return false
        }

        return !TextUtils.isEmpty(imageExtension.clickUrl) && !TextUtils.isEmpty(imageExtension.imageUrl)
    }

    /**
     * The title view gets the same listener so title taps reach the same handler; passing null
     * stops URL and thumbnail taps here.
     */
    fun setPowerLinkListener(listener: PowerLinkHolder.OnPowerLinkClickListener?) {
        this.listener = listener
        titleView!!.setPowerLinkListener(listener)
    }
}
