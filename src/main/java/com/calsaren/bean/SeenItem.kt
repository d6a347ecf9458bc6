/*
 * Pairs a non-null did with an optional keyword.
 */
package com.calsaren.bean

class SeenItem(var did: String, var keyword:String?)
