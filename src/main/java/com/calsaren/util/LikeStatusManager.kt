/*
 * Keeps one in-memory list of product status entries, 101 for like and 102 for dislike. addLikes
 * and addDislikes walk the given ids in order, append an entry when no equal one is stored, and
 * remove the matched entry when it holds the opposite status. clear empties the list, and
 * getStatuses hands out the list itself, so callers see later changes.
 */
package com.calsaren.util

import com.calsaren.bean.LikeStatusData

import java.util.ArrayList

// 상태값 101: 좋아요, 102: 싫어요
class LikeStatusManager {
    /**
     * The one list shared by every method; getStatuses returns this same instance.
     */
    private val statuses = ArrayList<LikeStatusData>()

    init {
        statuses.clear()
    }

    /**
     * 1. 추가하려는 item이 likes에 있는지 검색한다. 없으면 추가
     * 2. likes에있는데 현재 dislike일 때만 2번을 수행한다.
     */
    fun addLikes(productIds: ArrayList<String>?) {
        // A null id list changes nothing.
        if (productIds != null) {
            val count = productIds.size
            for (i in 0 until count) {
                val likeItem = LikeStatusData(101, productIds[i])
                // contains and indexOf use LikeStatusData's equals, so the fields it compares
                // decide which stored entry counts as a match.
                if (statuses.contains(likeItem)) {
                    val index = statuses.indexOf(likeItem)
                    if (index != -1 && statuses.size > index
                            && 102 == statuses[index].status
                    ) {
                        // The opposite entry is dropped and no like is added; for example, id "A"
                        // stored as 102 and then liked leaves no entry for "A".
                        statuses.removeAt(index)
                    }
                } else {
                    statuses.add(likeItem)
                }
            }
        }
    }

    /**
     * 1. 추가하려는 item이 dislikes 있는지 검색한다. 없으면 추가
     * 2. dislikes에 있는데 현재 likes
     */
    fun addDislikes(productIds: ArrayList<String>?) {
        if (productIds != null) {
            val count = productIds.size
            for (i in 0 until count) {
                val dislikeItem = LikeStatusData(102, productIds[i])
                if (statuses.contains(dislikeItem)) {
                    val index = statuses.indexOf(dislikeItem)
                    if (index != -1 && statuses.size > index
                            && 101 == statuses[index].status
                    ) {
                        // The same rule as for likes: a matched 101 entry is removed, not turned
                        // into 102.
                        statuses.removeAt(index)
                    }
                } else {
                    // Entries are appended, so the list keeps the order in which ids first
                    // arrived.
                    statuses.add(dislikeItem)
                }
            }
        }
    }

    fun clear() {
        statuses.clear()
    }

    fun getStatuses(): ArrayList<LikeStatusData> {
        return statuses
    }
}
