/*
 * Four title/count string pairs, all starting as empty strings rather than null.
 */
package com.calsaren.bean

class SectionTitleVo {
    var titleDeal: String = ""
    var countDeal: String = ""
    var titleLowest: String = ""
    var countLowest: String = ""
    var titleMarket: String = ""
    var countMarket: String = ""
    var titleBB: String = ""
    var countBB: String = ""
}
