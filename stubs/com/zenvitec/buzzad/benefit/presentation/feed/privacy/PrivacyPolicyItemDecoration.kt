// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed list's privacy-policy decoration), not the real SDK:
// it draws nothing.
package com.zenvitec.buzzad.benefit.presentation.feed.privacy

import androidx.recyclerview.widget.RecyclerView

class PrivacyPolicyItemDecoration : RecyclerView.ItemDecoration()
