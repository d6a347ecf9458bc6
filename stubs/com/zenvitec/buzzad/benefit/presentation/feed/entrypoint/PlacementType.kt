// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed entry placements), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

enum class PlacementType { CAROUSEL, BANNER, NATIVE }
