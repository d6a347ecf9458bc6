/*
 * Defines the contract for a list of ranking entries: count and lookup by position, binding of
 * menu and ranking views, replacing or appending items, and a loading flag next to refresh and
 * load-more calls.
 */
package com.calsaren.adapter.model;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsaren.bean.MainListVo;
import com.calsaren.bean.NewSocialTopVo;

import java.util.ArrayList;

public interface RankingListView {
    int getCount();

    /**
     * May return null, so callers check the entry before using it.
     */
    @Nullable
    NewSocialTopVo.RankingInfo get(int position);

    void bindMenuView(@NonNull View v, String title);

    void bindRankingView(@NonNull View v, String title);

    void setMenuDb(MainListVo.MenuDB md);

    boolean isEmpty();

    void setItems(@NonNull ArrayList list);

    boolean isLoading();

    void setLoading(boolean isLoading);

    void addRankingInfo(@NonNull NewSocialTopVo.RankingInfo item);

    void clear();

    void refresh();

    void loadMore();
}
