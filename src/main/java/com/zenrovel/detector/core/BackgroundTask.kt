/*
 * Runs a three-step task on coroutines: onPreExecute and onPostExecute run in a Main-dispatcher
 * scope, while doInBackground runs on the IO dispatcher and is awaited before its result is passed
 * on.
 */
package com.zenrovel.detector.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

abstract class BackgroundTask<Params, Result> {
    /**
     * Holds the most recently launched coroutine; each execute call replaces it.
     */
    private var job: Job? = null
    private val scope by lazy { CoroutineScope(Dispatchers.Main) }

    protected open fun onPreExecute() {}
    protected abstract fun doInBackground(vararg params: Params): Result
    protected abstract fun onPostExecute(result: Result)

    // runs doInBackground on the IO dispatcher, then hands its result to onPostExecute on the main scope
    fun execute(vararg params: Params) {
        job = scope.launch {
            onPreExecute()
            val result = async(Dispatchers.IO) {
                doInBackground(*params)
            }.await()
            onPostExecute(result)
        }
    }

}
