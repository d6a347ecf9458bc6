/*
 * Search keyword entry used as a list row: it starts with the empty view type and switches to the
 * related type once regdate is assigned. Equality needs matching completion and a non-null,
 * matching dataType; hashCode uses completion alone, which stays consistent because equal objects
 * share completion.
 */
package com.calsaren.bean

import android.text.TextUtils

import com.calsaren.adapter.LatestKeywordAdapter
import com.calsaren.base.ViewTypeInfo

open class SearchVo : ViewTypeInfo() {
    var cid: String? = null
    var completion: String? = null
    /**
     * Starts as "k", and setDataType only accepts non-null strings.
     */
    private var dataType: String? = "k"
    var kwdType: String? = null
    var separate: String? = null
    var rankChangeUp: String? = null
    var regdate: Long = 0
        set(regdate) {
            // Any assignment, even 0, switches the row to typeRelated; nothing here switches it
            // back.
            field = regdate
            setViewType(LatestKeywordAdapter.typeRelated)
        }
    var rank: Int = 0

    init {
        setViewType(LatestKeywordAdapter.typeEmpty)
    }

    fun getDataType(): String? {
        return dataType
    }

    fun setDataType(dataType: String) {
        this.dataType = dataType
    }

    override fun equals(other: Any?): Boolean {
        if (other is SearchVo) {
            if (completion == other.completion
                    && dataType != null && dataType == other.dataType) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return completion?.hashCode() ?: 0

    }

    fun setRankChangeFlag(rankFlag: String?) {
        // A null or empty flag becomes RANK_CHANGE_NONE; any other value is stored as given.
        rankChangeUp = if (TextUtils.isEmpty(rankFlag)) RANK_CHANGE_NONE else rankFlag
    }

    override fun toString(): String {
        return "Search [completion=" + completion + ", separate=" + separate + ", regdate=" + regdate+ ", viewType = " + viewType + "]"
    }

    companion object {
        private const val serialVersionUID = -1017832413061670075L

        const val RANK_CHANGE_UP = "1"
        const val RANK_CHANGE_DOWN = "-1"
        const val RANK_CHANGE_NONE = "0"

    }

}
