/*
 * Draws one step of a delivery progress row as an icon above a label. updateState maps a level
 * from 2 to 6 to a label and a slot from 0 to 4 in three parallel drawable arrays. The state then
 * picks which array and text style apply. Levels outside 2 to 6 hide the view with empty text.
 * setImageWidth resizes the icon as a square.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.CalsaRen.R

class DeliveryStateItemView : LinearLayout {
    lateinit var mIvIcon: ImageView
    lateinit var mTvText: TextView
    /**
     * Last values passed to updateState; this class only stores them.
     */
    var mLevel = 0
    var mState = 1

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr) {
        initViews()
    }

    fun initViews() {
        View.inflate(context, R.layout.include_delivery_state, this)
        mIvIcon = findViewById(R.id.iv_icon)
        mTvText = findViewById(R.id.tv_text)
    }

    fun updateState(level: Int, state: Int) {
        mLevel = level
        mState = state
        var text = ""
        var index = 0
        // Visibility is reset first so a view hidden by an earlier unknown level reappears when
        // given a valid one.
        visibility = View.VISIBLE
        when (level) {
            2 -> {
                text = "인수"
                index = 0
            }
            3 -> {
                text = "이동중"
                index = 1
            }
            4 -> {
                text = "배달지"
                index = 2
            }
            5 -> {
                text = "배달중"
                index = 3
            }
            6 -> {
                text = "완료"
                index = 4
            }
            else -> {
                // index stays 0 here, so the icon below is still set from slot 0 of the chosen
                // array even though the view is gone.
                text = ""
                visibility = View.GONE
            }
        }
        // State 2 uses the highlighted icon set and state 3 the completed set, both with bold
        // black text. Any other state, including the default 1, uses the grey outline set with
        // regular grey text.
        when (state) {
            2 -> {
                mIvIcon.setImageResource(mSelectImage[index])
                mTvText.typeface = Typeface.DEFAULT_BOLD
                mTvText.setTextColor(ContextCompat.getColor(context, R.color.black))
            }
            3 -> {
                mIvIcon.setImageResource(mDoneImage[index])
                mTvText.typeface = Typeface.DEFAULT_BOLD
                mTvText.setTextColor(ContextCompat.getColor(context, R.color.black))
            }
            else -> {
                mIvIcon.setImageResource(mNoneImage[index])
                mTvText.typeface = Typeface.DEFAULT
                mTvText.setTextColor(ContextCompat.getColor(context, R.color.color_8d8d8d))
            }
        }
        mTvText.text = text
    }

    fun setImageWidth(width: Int) {
        // Both sides get the same value, so an input of 48 gives a 48 by 48 pixel icon.
        mIvIcon.layoutParams.width = width
        mIvIcon.layoutParams.height = width
    }

    /**
     * All three arrays are indexed by the same slot from updateState, so each must keep exactly
     * five icons in level order 2 to 6.
     */
    val mNoneImage = arrayOf(
                R.drawable.stroke__delivery_state_011_8d8d8d,
                R.drawable.stroke__delivery_state_021_8d8d8d,
                R.drawable.stroke__delivery_state_031_8d8d8d,
                R.drawable.stroke__delivery_state_041_8d8d8d,
                R.drawable.stroke__delivery_state_051_8d8d8d
        )
    val mSelectImage = arrayOf(
                R.drawable.stroke_fill__delivery_state_012_6b00ff,
                R.drawable.stroke_fill__delivery_state_022_6b00ff,
                R.drawable.stroke_fill__delivery_state_032_6b00ff,
                R.drawable.stroke_fill__delivery_state_042_6b00ff,
                R.drawable.stroke_fill__delivery_state_052_6b00ff
        )
    val mDoneImage = arrayOf(
                R.drawable.stroke_fill__delivery_state_013_8d8d8d,
                R.drawable.stroke_fill__delivery_state_023_8d8d8d,
                R.drawable.stroke_fill__delivery_state_033_8d8d8d,
                R.drawable.stroke_fill__delivery_state_043_8d8d8d,
                R.drawable.stroke_fill__delivery_state_053_8d8d8d
        )
}
