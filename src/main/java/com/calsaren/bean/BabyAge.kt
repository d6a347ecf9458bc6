/*
 * Holds a code, a name and an integer order for a baby age.
 */
package com.calsaren.bean

class BabyAge(var code: String, var name: String, var order: Int)
