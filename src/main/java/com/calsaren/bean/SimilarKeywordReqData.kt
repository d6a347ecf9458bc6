/*
 * Request state for keyword lookup: the keyword, a start index and a last-page flag.
 */
package com.calsaren.bean

class SimilarKeywordReqData {
    var keyword: String? = null
    var startIdx: Int = 0
    var isLastPage: Boolean = false
}
