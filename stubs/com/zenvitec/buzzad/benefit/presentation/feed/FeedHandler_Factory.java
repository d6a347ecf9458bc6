// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger's factory of FeedHandler), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;

public final class FeedHandler_Factory {
  public static FeedHandler newInstance(FeedConfig feedConfig, UnitManager unitManager, String appId,
      PrivacyPolicyManager privacyPolicyManager) {
    return new FeedHandler(feedConfig, unitManager, appId, privacyPolicyManager);
  }
}
