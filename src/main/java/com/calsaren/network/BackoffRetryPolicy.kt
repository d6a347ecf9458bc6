package com.calsaren.network

import com.android.volley.RetryPolicy
import com.android.volley.VolleyError

/**
 * Retry policy that resets the timeout to its initial value between retries
 * and raises it by the backoff multiplier once the last attempts are reached.
 */
class BackoffRetryPolicy : RetryPolicy {
    private val initialTimeout: Int
    private val maxRetries: Int
    private val backoffMultiplier: Float

    private var currentTimeout: Int = 0
    private var attemptCount: Int = 0

    /**
     *
     * @param initialTimeout Timeout for the first request
     * @param maxRetries Number of retries to include in the total attempts
     * @param backoffMultiplier Factor to multiply the time by between retries
     */
    constructor(initialTimeout: Int = DEFAULT_TIMEOUT_MS, maxRetries: Int = DEFAULT_MAX_RETRIES, backoffMultiplier: Float = DEFAULT_BACKOFF_MULT) {
        this@BackoffRetryPolicy.initialTimeout = initialTimeout
        this@BackoffRetryPolicy.maxRetries = maxRetries
        this@BackoffRetryPolicy.backoffMultiplier = backoffMultiplier

        currentTimeout = initialTimeout
    }

    /**
     * Returns the current timeout interval.
     */
    override fun getCurrentTimeout(): Int {
        return currentTimeout
    }

    /**
     * Returns the current count of attempted retries.
     */
    override fun getCurrentRetryCount(): Int {
        return attemptCount
    }

    /**
     * Raises the timeout by the backoff multiplier for the last attempts,
     * otherwise resets it to the initial timeout.
     */
    override fun retry(error: VolleyError) {
        // The count rises before the checks, so the first retry sees attemptCount 1.
        attemptCount++
        if (isLastAttempt()) {
            // The timeout grows by the multiplier fraction. With the defaults, retry 1 gives 2500
            // + 1250 = 3750 ms, retry 2 gives 5625 ms, and retry 3 throws.
            currentTimeout += (currentTimeout * getBackoffMultiplier()).toInt()
        } else {
            // Reached only for early retries when maxRetries is above 2.
            currentTimeout = initialTimeout
        }
        if (!hasAttemptsLeft()) {
            // Rethrowing tells Volley to stop retrying and deliver the error.
            throw error
        }
    }

    /**
     * Returns the backoff multiplier for the policy.
     */
    fun getBackoffMultiplier(): Float {
        return backoffMultiplier
    }

    /**
     * Returns `true` if this policy has attempts remaining, `false` otherwise.
     */
    protected fun hasAttemptsLeft(): Boolean {
        // Permits maxRetries retries, so maxRetries + 1 attempts in total.
        return attemptCount <= maxRetries
    }

    /**
     * Returns `true` if this policy is currently retrying a last attempt, `false` otherwise.
     */
    protected fun isLastAttempt(): Boolean {
        // True for the final two retries. With maxRetries 0 or 1, every retry takes the growth
        // branch.
        return attemptCount + 1 >= maxRetries
    }

    companion object {

        /** The default socket timeout in milliseconds  */
        val DEFAULT_TIMEOUT_MS = 2500

        /** The default number of retries  */
        val DEFAULT_MAX_RETRIES = 2

        /** The default backoff multiplier  */
        val DEFAULT_BACKOFF_MULT = 0.5f
    }
}
