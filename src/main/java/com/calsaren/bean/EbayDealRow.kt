/*
 * A list row wrapping one SyndicationDeal. It has a log-sent flag that starts false and a
 * syndication type that defaults to eBay.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class EbayDealRow(viewType: Int) : ViewTypeInfo(viewType) {
    var deal: SyndicationDeal? = null
    var isSendLog: Boolean = false
    var syndiType = SyndicationDeal.TYPE_SYNDI_EBAY
}
