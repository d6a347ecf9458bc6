package com.calsaren.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Builds one statement for CoochaProvider: the table (or a parenthesised join) set by from, and
 * every where clause joined with AND, each with its own bound arguments.
 */
class QueryBuilder {
    private var table: String? = null
    private val selection = StringBuilder()
    private val selectionArgs = ArrayList<String>()

    fun from(table: String): QueryBuilder {
        this.table = table
        return this
    }

    /**
     * An empty selection adds nothing, so a caller's null selection leaves the URI's filter alone.
     */
    fun where(selection: String?, vararg selectionArgs: String): QueryBuilder {
        if (selection.isNullOrEmpty()) {
            require(selectionArgs.isEmpty()) { "Arguments given without a selection" }
            return this
        }
        if (this.selection.isNotEmpty()) {
            this.selection.append(" AND ")
        }
        this.selection.append('(').append(selection).append(')')
        this.selectionArgs.addAll(selectionArgs)
        return this
    }

    private fun selectionOrNull(): String? = if (selection.isEmpty()) null else selection.toString()

    private fun argsOrNull(): Array<String>? = if (selectionArgs.isEmpty()) null else selectionArgs.toTypedArray()

    fun query(db: SQLiteDatabase, projection: Array<String>?, sortOrder: String?): Cursor {
        return db.query(table, projection, selectionOrNull(), argsOrNull(), null, null, sortOrder)
    }

    fun update(db: SQLiteDatabase, values: ContentValues?): Int {
        return db.update(table, values, selectionOrNull(), argsOrNull())
    }

    fun delete(db: SQLiteDatabase): Int {
        return db.delete(table, selectionOrNull(), argsOrNull())
    }
}
