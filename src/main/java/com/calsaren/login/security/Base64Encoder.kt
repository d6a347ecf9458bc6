/*
 * Encodes bytes as standard Base64 text using '+', '/' and '=' padding, three input bytes to four
 * characters. The alphabet is built once, when the object is first used.
 */
package com.calsaren.login.security

/**
 * Base64 encoder.
 */
object Base64Encoder {

    private val alphabet: CharArray
    private val decodeTable: ByteArray

    init {

        alphabet = CharArray(64)

        var i = 0
        var c = 'A'.toInt()

        while (c <= 'Z'.toInt()) {
            alphabet[i++] = c.toChar()
            c++
        }
        c = 'a'.toInt()
        while (c <= 'z'.toInt()) {
            alphabet[i++] = c.toChar()
            c++
        }
        c = '0'.toInt()
        while (c <= '9'.toInt()) {
            alphabet[i++] = c.toChar()
            c++
        }
        alphabet[i++] = '+'
        alphabet[i] = '/'

        decodeTable = ByteArray(128)
        var j = decodeTable.size
        while (--j >= 0)
            decodeTable[j] = -1
        j = alphabet.size
        while (--j >= 0)
            decodeTable[alphabet[j].code] = j.toByte()
    }

    fun encode(byteArray: ByteArray, len: Int = byteArray.size): CharArray {
        // Output positions at or past dataLen are '=' padding
        val dataLen = (len * 4 + 2) / 3
        val str = CharArray((len + 2) / 3 * 4)

        var pos = 0
        var i = 0
        while (i < len) {
            val a = byteArray[i++].toInt() and 0xff
            // Missing trailing bytes read as 0, so the last group still yields four digits.
            val b = if (i < len) byteArray[i++].toInt() and 0xff else 0
            val c = if (i < len) byteArray[i++].toInt() and 0xff else 0

            val w1 = a ushr 2
            // Infix calls bind left to right, so this is ((a and 3) shl 4) or (b ushr 4), joining
            // the low 2 bits of a with the high 4 bits of b.
            val w2 = a and 3 shl 4 or (b ushr 4)
            val w3 = b and 15 shl 2 or (c ushr 6)
            val w4 = c and 63

            str[pos++] = alphabet[w1]
            str[pos++] = alphabet[w2]
            str[pos] = if (pos < dataLen) alphabet[w3] else '='
            pos++
            str[pos] = if (pos < dataLen) alphabet[w4] else '='
            pos++
        }

        return str
    }

    fun encodeString(s: String): String {
        // Kotlin's toByteArray defaults to UTF-8, so "M" encodes to "TQ==".
        return String(encode(s.toByteArray()))
    }

}
