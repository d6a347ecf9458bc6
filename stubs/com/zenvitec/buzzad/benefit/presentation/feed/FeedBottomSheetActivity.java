// Stand-in for the missing rest of the zenvitec ad/reward SDK (its bottom-sheet feed screen), not the real SDK:
// the SDK's screen is missing; this holds what the feed component injects and shows nothing.
package com.zenvitec.buzzad.benefit.presentation.feed;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvitec.buzzad.benefit.core.auth.AuthManager;

public class FeedBottomSheetActivity extends AppCompatActivity {
    public FeedViewModelFactory feedViewModelFactory;
    public AuthManager authManager;
}
