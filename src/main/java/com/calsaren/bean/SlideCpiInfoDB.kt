/*
 * Row linking a package name to a campaign id and an sdk id.
 */
package com.calsaren.bean

class SlideCpiInfoDB(var packageName: String, var campaignId: String, var sdkId: String)
