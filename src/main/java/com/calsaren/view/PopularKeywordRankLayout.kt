/*
 * Gives RankLayout a numbered drawable for each rank from 1 to 20 through the overridden
 * getRankResource.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import com.CalsaRen.R

class PopularKeywordRankLayout : RankLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getRankResource(rank: Int): Int {
        // Any rank outside 1 to 20, including 0 and negative ranks, returns 0, which is not a real
        // resource id.
        val resId: Int = when (rank) {
            1 -> R.drawable.num_1
            2 -> R.drawable.num_2
            3 -> R.drawable.num_3
            4 -> R.drawable.num_4
            5 -> R.drawable.num_5
            6 -> R.drawable.num_6
            7 -> R.drawable.num_7
            8 -> R.drawable.num_8
            9 -> R.drawable.num_9
            10 -> R.drawable.num_10
            11 -> R.drawable.num_11
            12 -> R.drawable.num_12
            13 -> R.drawable.num_13
            14 -> R.drawable.num_14
            15 -> R.drawable.num_15
            16 -> R.drawable.num_16
            17 -> R.drawable.num_17
            18 -> R.drawable.num_18
            19 -> R.drawable.num_19
            20 -> R.drawable.num_20
            else -> 0
        }
        return resId
    }

}
