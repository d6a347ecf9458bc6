// Stand-in for the missing rest of the zenvitec ad/reward SDK (a feed tab's filter), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.filter

class FeedFilter(val name: String)
