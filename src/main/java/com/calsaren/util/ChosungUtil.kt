package com.calsaren.util

/** Korean initial consonants and particles, worked out from Hangul syllable codes. */
object ChosungUtil {
    private const val BASE = 0xAC00
    private const val LAST = 0xD7A3
    private const val CHOSUNG = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ"

    /** Each Hangul syllable becomes its initial consonant; other characters stay: "쿠차 A" -> "ㅋㅊ A". */
    fun getChosung(text: String?): String =
        text.orEmpty().map { if (it.code in BASE..LAST) CHOSUNG[(it.code - BASE) / (21 * 28)] else it }.joinToString("")

    /** "을" after a syllable with a final consonant, else "를". */
    fun getObjectParticle(word: String?): String {
        val last = word?.trimEnd()?.lastOrNull() ?: return "를"
        return if (last.code in BASE..LAST && (last.code - BASE) % 28 != 0) "을" else "를"
    }
}
