// Stand-in for the missing rest of the zenvitec ad/reward SDK (its bottom-sheet feed dialog), not the real SDK:
// the SDK's dialog is missing; this holds what the feed component injects and shows nothing.
package com.zenvitec.buzzad.benefit.presentation.feed;

import androidx.fragment.app.DialogFragment;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;

public class FeedBottomSheetDialogFragment extends DialogFragment {
    public FeedViewModelFactory feedViewModelFactory;
    public SdkFeedGame buzzRoulette;
    public FeedEventTracker feedEventTracker;
}
