package com.calsaren.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class KeywordUtilTest {
    @Test
    fun partlyTypedHangulIsFoundInTheStoredForm() {
        assertEquals("ㅅㅏㄱㅘ", KeywordUtil.separate("사과"))
        // "삭" typed on the way to "사과" splits into letters found in the stored form.
        assertTrue(KeywordUtil.normalize("사과 Box").contains(KeywordUtil.getSeparate("삭")))
        assertEquals("ㅋㅊ A", ChosungUtil.getChosung("쿠차 A"))
        assertEquals("을", ChosungUtil.getObjectParticle("성별"))
        assertEquals("를", ChosungUtil.getObjectParticle("나이"))
    }
}
