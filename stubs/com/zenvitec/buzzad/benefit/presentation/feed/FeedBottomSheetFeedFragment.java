// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed inside its bottom sheet), not the real SDK:
// the SDK's fragment is missing; this holds what the feed component injects and shows nothing.
package com.zenvitec.buzzad.benefit.presentation.feed;

import androidx.fragment.app.Fragment;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;

public class FeedBottomSheetFeedFragment extends Fragment {
    public FeedViewModelFactory feedViewModelFactory;
    public FeedEventTracker feedEventTracker;
    public FeedToolbarMenuFactory toolbarMenuFactory;
    public SdkFeedGame buzzRoulette;
}
