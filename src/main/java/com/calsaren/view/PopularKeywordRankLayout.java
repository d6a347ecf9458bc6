/*
 * Supplies the rank badge drawable that the RankLayout base class asks for, with one drawable for
 * each popular keyword rank from 1 to 20.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.CalsaRen.R;

public class PopularKeywordRankLayout extends RankLayout {

    /**
     * All three constructors only pass through to RankLayout, and this subclass keeps no state of
     * its own.
     */
    public PopularKeywordRankLayout(Context context) {
        super(context);
    }

    public PopularKeywordRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopularKeywordRankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each rank from 1 to 20 returns the kw_nm drawable whose name ends in that number; for
     * example, 3 returns kw_nm3 and 20 returns kw_nm20. Ranks of 0, negative ranks and ranks above
     * 20 fall through to the default case.
     */
    @Override
    public int getRankResource(int itemRank) {
        int resource;
        switch (itemRank) {
            case 1:
                resource = R.drawable.kw_nm1;
                break;
            case 2:
                resource = R.drawable.kw_nm2;
                break;
            case 3:
                resource = R.drawable.kw_nm3;
                break;
            case 4:
                resource = R.drawable.kw_nm4;
                break;
            case 5:
                resource = R.drawable.kw_nm5;
                break;
            case 6:
                resource = R.drawable.kw_nm6;
                break;
            case 7:
                resource = R.drawable.kw_nm7;
                break;
            case 8:
                resource = R.drawable.kw_nm8;
                break;
            case 9:
                resource = R.drawable.kw_nm9;
                break;
            case 10:
                resource = R.drawable.kw_nm10;
                break;
            case 11:
                resource = R.drawable.kw_nm11;
                break;
            case 12:
                resource = R.drawable.kw_nm12;
                break;
            case 13:
                resource = R.drawable.kw_nm13;
                break;
            case 14:
                resource = R.drawable.kw_nm14;
                break;
            case 15:
                resource = R.drawable.kw_nm15;
                break;
            case 16:
                resource = R.drawable.kw_nm16;
                break;
            case 17:
                resource = R.drawable.kw_nm17;
                break;
            case 18:
                resource = R.drawable.kw_nm18;
                break;
            case 19:
                resource = R.drawable.kw_nm19;
                break;
            case 20:
                resource = R.drawable.kw_nm20;
                break;
            // 0 is not a valid Android resource id, so this value marks a rank that has no badge
            // drawable.
            default:
                resource = 0;
                break;
        }
        return resource;
    }
}
