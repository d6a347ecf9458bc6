package com.calsaren.util

import org.json.JSONArray

/** Shop scripts as the outside web view runs them (ScriptTextUtil does the text work). */
object ScriptUtil {
    fun makeScript(script: String?): String = ScriptTextUtil.removeGarbage(ScriptTextUtil.removeComments(script.orEmpty()))

    fun makeLoginScript(script: String?, userId: String?, userPwd: String?): String =
        ScriptTextUtil.initLoginScript(ScriptTextUtil.removeComments(script.orEmpty()), userId, userPwd)

    /** A script's result comes back JSON-encoded ("\"12,000\""); this gives the plain value, or null for null. */
    fun parseResult(result: String): String? = when {
        result == "null" -> null
        result.startsWith("\"") -> JSONArray("[$result]").getString(0)
        else -> result
    }
}
