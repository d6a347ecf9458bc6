/*
 * Rank badge for real-time keyword rankings that gives each of ranks 1 to 10 its own drawable.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.CalsaRen.R

class RealTimeKeywordRankLayout : RankLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @DrawableRes
    override fun getRankResource(rank: Int): Int {
        when (rank) {
            1 -> return R.drawable.img_ranking_real_time_1
            2 -> return R.drawable.img_ranking_real_time_2
            3 -> return R.drawable.img_ranking_real_time_3
            4 -> return R.drawable.img_ranking_real_time_4
            5 -> return R.drawable.img_ranking_real_time_5
            6 -> return R.drawable.img_ranking_real_time_6
            7 -> return R.drawable.img_ranking_real_time_7
            8 -> return R.drawable.img_ranking_real_time_8
            9 -> return R.drawable.img_ranking_real_time_9
            10 -> return R.drawable.img_ranking_real_time_10
        }
        return 0
    }
}
