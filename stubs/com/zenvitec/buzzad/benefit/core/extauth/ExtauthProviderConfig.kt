// Stand-in for the missing rest of the zenvitec ad/reward SDK (the external-auth feature config), not the real SDK.
package com.zenvitec.buzzad.benefit.core.extauth

import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManagerFactory

/** What the app hands in under ConfigurableFeature.EXTAUTH_PROVIDER: its provider managers and the feed's open actions. */
class ExtauthProviderConfig(
    @JvmField val extauthProviderManagerFactory: ExtauthProviderManagerFactory?,
    @JvmField val feedOpenActionFactory: FeedOpenActionFactory = FeedOpenActionFactory(),
)
