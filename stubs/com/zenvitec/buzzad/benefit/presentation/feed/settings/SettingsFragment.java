// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's settings page), not the real SDK:
// the SDK's page is missing; this holds the navigator the feed component injects and shows nothing.
package com.zenvitec.buzzad.benefit.presentation.feed.settings;

import androidx.fragment.app.Fragment;

import com.zenvitec.buzzad.benefit.presentation.feed.navigation.FeedNavigator;

public class SettingsFragment extends Fragment {
    public FeedNavigator feedNavigator;
}
