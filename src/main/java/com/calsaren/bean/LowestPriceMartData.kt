/*
 * A Serializable holder for four non-null strings: did, shopName, sid and url.
 */
package com.calsaren.bean

import java.io.Serializable

class LowestPriceMartData(var did: String, var shopName: String, var sid: String, var url: String) : Serializable
