// Stand-in for the missing rest of the zenvitec ad/reward SDK (revenue types), not the real SDK.
package com.zenvitec.buzzad.benefit.core.ad

enum class AdRevenueType(val value: String) { CPM("cpm"), CPC("cpc"), CPA("cpa"), CPS("cps"), EXCPS("excps") }
