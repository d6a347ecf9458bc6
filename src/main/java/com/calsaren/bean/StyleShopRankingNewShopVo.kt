/*
 * A ranking shop entry fixed to view type 102 rather than 101.
 */
package com.calsaren.bean

class StyleShopRankingNewShopVo :
    StyleShopRankingShopVo(102)
