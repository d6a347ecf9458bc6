// Stand-in for the missing rest of the zenvitec ad/reward SDK (the daily reward sheet), not the real SDK:
// the SDK's screen and reward server are missing; this holds what the feed component injects and shows nothing.
package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward;

import androidx.appcompat.app.AppCompatActivity;

public class DailyRewardBottomSheetActivity extends AppCompatActivity {
    public DailyRewardBottomSheetViewModelFactory viewModelFactory;
}
