/*
 * Pairs a script string with a delay value, both mutable.
 */
package com.calsaren.bean

class Script(var script: String, var delay: Long)
