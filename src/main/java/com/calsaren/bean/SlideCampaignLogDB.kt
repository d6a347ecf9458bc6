/*
 * Row of campaign id with its show and click counts.
 */
package com.calsaren.bean

class SlideCampaignLogDB(var campaignId: String, var showCnt: Int, var clickCnt: Int)
