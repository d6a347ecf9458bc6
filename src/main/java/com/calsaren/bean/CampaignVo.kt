/*
 * Nullable holder for a page index, code, msg and an optional list of CampaignListVo.SlideCampaign
 * items.
 */
package com.calsaren.bean

import java.util.ArrayList

class CampaignVo {
    var page_idx: String? = null
    var code: String? = null
    var msg: String? = null
    var campaign_list: ArrayList<CampaignListVo.SlideCampaign>? = null
}
