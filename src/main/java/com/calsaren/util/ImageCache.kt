/*
 * Stores and restores single serialized Java objects in files, with a helper to build paths under
 * the app's cache directory. getCacheFilePath finds the cache directory through a package context
 * for the app's own package name and appends the given path. loadObject and saveObject both create
 * the file first when it is missing, then read or overwrite one object with Java serialization.
 * Failures are logged and swallowed, so a load can return null. Both functions are synchronized on
 * the same object, so a load and a save never run at once.
 */
package com.calsaren.util

import android.content.Context
import android.content.pm.PackageManager
import com.calsaren.global.GlobalApplication
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStream

object ImageCache {

    private val lock = Any()

    private fun getPackageCacheDir(packageName: String): String? {
        var cacheDir: String? = null
        var packageContext: Context
        // A NameNotFoundException ends the lookup early with an empty string, and an exception
        // while reading cacheDir leaves the result null.
        try {
            packageContext = GlobalApplication.getContext()
                .createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY)
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
        try {
            cacheDir = packageContext.cacheDir.path
        } catch (ex: Exception) { }
        return cacheDir
    }

    fun getCacheFilePath(path: String): String {
        val packageName: String = GlobalApplication.getContext().packageName
        // The path is appended as given, so it needs its own leading separator: "/feed.dat" gives
        // the cache directory followed by "/feed.dat".
        return getPackageCacheDir(packageName) + path
    }

    private fun ensureFile(path: String): File {
        val file = File(path)
        // A failure to create the file is only logged; the File is returned either way, and the
        // stream opened on it afterwards reports the problem.
        if (!file.isFile) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                Logger.logException(e)
            }
        }
        return file
    }

    @Synchronized
    fun loadObject(path: String): Any? {
        val file: File = ensureFile(path)
        var fileIn: FileInputStream? = null
        var objectIn: ObjectInputStream? = null
        var key: Any? = null
        try {
            fileIn = FileInputStream(file)
            objectIn = ObjectInputStream(BufferedInputStream(fileIn))
            // Only the first object in the file is read; a file that was just created empty ends
            // in the EOFException branch and returns null.
            key = objectIn.readObject()
        } catch (e: EOFException) {
            // an empty cache file has nothing to read
        } catch (e: Exception) {
            Logger.logException(e)
        } finally {
            try {
                objectIn?.close()
            } catch (ignore: Exception) {
            }
            try {
                fileIn?.close()
            } catch (ignore: Exception) {
            }
        }
        return key
    }

    @Synchronized
    fun saveObject(path: String, key: Any?) {
        // The lock is taken inside the object monitor that @Synchronized already holds, so every
        // write goes through both.
        synchronized(lock) {
            val file: File = ensureFile(path)
            var fileOut: FileOutputStream? = null
            var buffOut: OutputStream? = null
            var objectOut: ObjectOutputStream? = null
            try {
                // Passing false truncates the file, so each save replaces the previous object
                // instead of appending after it.
                fileOut = FileOutputStream(file, false)
                buffOut = BufferedOutputStream(fileOut)
                objectOut = ObjectOutputStream(buffOut)
                objectOut.writeObject(key)
            } catch (e: Exception) {
                Logger.logException(e)
            } finally {
                try {
                    // Closing the outermost stream first flushes the buffered bytes into the file
                    // before the inner streams close.
                    objectOut?.close()
                } catch (ignore: Exception) {
                }
                try {
                    buffOut?.close()
                } catch (ignore: Exception) {
                }
                try {
                    fileOut?.close()
                } catch (ignore: Exception) {
                }
            }
        }
    }
}
