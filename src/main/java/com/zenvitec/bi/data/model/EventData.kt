/*
 * Holds one recorded event, with an optional unit, type, name and attribute text plus a creation
 * time in epoch milliseconds. The nested builder keeps mutable copies of the same fields, and
 * build() passes them into a new immutable instance.
 */
package com.zenvitec.bi.data.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class EventData(
        val id: Int,
        val unitId: Long?,
        val type: String?,
        val name: String?,
        val attributes: String?,
        val createdAt: Long
) {
    /**
     * A new formatter set to UTC is made on every read, so createdAt 0 gives
     * "1970-01-01T00:00:00Z".
     */
    val createdAtString: String
        get() {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            return sdf.format(Date(createdAt))
        }

    class Builder {

        private var id: Int = 0
        private var unitId: Long? = null
        private var type: String? = null
        private var name: String? = null
        private var attributes: String? = null
        private var createdAt: Long = 0

        fun id(id: Int): Builder {
            this.id = id
            // Setting the id also stamps createdAt with the current time. Call createdAt(...)
            // after id(...) to keep a chosen time, because the reverse order overwrites it.
            this.createdAt = System.currentTimeMillis()
            return this
        }

        fun unitId(unitId: Long?): Builder {
            // A unitId of 0 is stored as null. Any other value, including null, is kept as given.
            if (unitId == null || unitId != 0L) {
                this.unitId = unitId
            } else {
                this.unitId = null
            }
            return this
        }

        fun type(type: String?): Builder {
            this.type = type
            return this
        }

        fun name(name: String?): Builder {
            this.name = name
            return this
        }

        fun attributes(attributes: String?): Builder {
            this.attributes = attributes
            return this
        }

        fun createdAt(createdAt: Long): Builder {
            this.createdAt = createdAt
            return this
        }

        fun build(): EventData {
            return EventData(id, unitId, type, name, attributes, createdAt)
        }

    }

}
