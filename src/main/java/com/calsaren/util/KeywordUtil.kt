package com.calsaren.util

/**
 * The form a search keyword is matched in: lower case, with each Hangul syllable split into its
 * letters, so that a partly typed word ("삭" -> "ㅅㅏㄱ") is found inside a stored one ("사과").
 */
object KeywordUtil {
    private const val BASE = 0xAC00
    private const val LAST = 0xD7A3
    private const val CHO = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ"
    private const val JUNG = "ㅏㅐㅑㅒㅓㅔㅕㅖㅗㅘㅙㅚㅛㅜㅝㅞㅟㅠㅡㅢㅣ"
    private const val JONG = " ㄱㄲㄳㄴㄵㄶㄷㄹㄺㄻㄼㄽㄾㄿㅀㅁㅂㅄㅅㅆㅇㅈㅊㅋㅌㅍㅎ"

    fun separate(keyword: String?): String {
        val out = StringBuilder()
        for (c in keyword.orEmpty().lowercase()) {
            if (c.code !in BASE..LAST) { out.append(c); continue }
            val i = c.code - BASE
            out.append(CHO[i / (21 * 28)]).append(JUNG[i % (21 * 28) / 28])
            if (i % 28 != 0) out.append(JONG[i % 28])
        }
        return out.toString()
    }

    fun getSeparate(keyword: String?): String = separate(keyword)
    fun separateKeyword(keyword: String?): String = separate(keyword)
    fun normalize(keyword: String?): String = separate(keyword)
}
