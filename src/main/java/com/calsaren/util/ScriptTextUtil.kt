/*
 * Prepares script text with regex replacements. removeGarbage strips __NAME__ markers, and
 * removeComments strips block, HTML and line comments. initLoginScript fills the user id and
 * password placeholders, then strips any markers that remain.
 */
package com.calsaren.util

import android.text.TextUtils

object ScriptTextUtil {

    fun removeGarbage(script: String): String {
        return if(!TextUtils.isEmpty(script)) {
            // The match is non-greedy, so "__A__x__B__" loses both markers and keeps x. The dot
            // does not match newlines, so a marker split across lines stays.
            script.replace(Regex("__.*?__"), "")
        } else {
            script
        }
    }

    fun removeComments(script: String): String {
        if(TextUtils.isEmpty(script)) {
            return script
        }
        var result = script
        try {
            // Block comments, including multi-line ones, go first, so a // inside one cannot cut
            // it short in the later pass.
            result = result.replace(Regex("/\\*([^*]|[\r\n]|(\\*+([^*/]|[\r\n])))*\\*+/"), "")
            // A newline must follow -->, so an HTML comment at the very end of the text is kept.
            result = result.replace(Regex("(?m)(?s)<!--(.*?)-->\\n"), "")
            // Removes from // to the end of the line, newline included, even inside a string such
            // as a URL. A // on a last line with no trailing newline stays.
            result = result.replace(Regex("//.*\\n"),"")
        } catch (e: Exception) {
            // keep whatever was stripped before the failure
        }
        return result
    }

    fun replacePlaceholder(script: String, from: String?, to: String?): String {
        return if(!TextUtils.isEmpty(script) && !TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
            script.replace(from!!, to!!)
        } else {
            script
        }
    }

    /**
     * An empty id or pwd leaves its placeholder in place, and removeGarbage then deletes it, so
     * the field ends up empty instead of holding the marker.
     */
    fun initLoginScript(script: String, id: String?, pwd: String?): String =
            removeGarbage(replacePlaceholder(replacePlaceholder(script, "__USERID__", id), "__USERPWD__", pwd))

}
