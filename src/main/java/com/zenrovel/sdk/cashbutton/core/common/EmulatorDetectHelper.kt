/*
 * Runs emulator detection at most once per app setting version and reports the result to the
 * server. startEmulatorDetect is the entry point: it checks the given version against the stored
 * one and either returns early, resumes from a stored raw API value, or clears stored state and
 * fetches fresh device data. getDeviceInfo stores the version and raw value, runs detect on that
 * raw value, and posts the result through postDeviceInfo. State is shared through
 * PrefRepository.EmulatorDetect fields and the process-wide isExecuted flag, which is set only on
 * a completed or already-completed run.
 */
package com.zenrovel.sdk.cashbutton.core.common

import android.content.Context
import com.zenrovel.detector.EmulatorDetector
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.device.ResDeviceInfo
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiDevice
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import org.json.JSONObject

internal class EmulatorDetectHelper() {
    companion object {
        private val NAME = EmulatorDetectHelper::class.java.simpleName
        /**
         * Being in the companion object, this flag is shared by all instances for the life of the
         * process, so later calls in the same process skip the stored checks.
         */
        private var isExecuted = false
    }

    internal fun detect(
        context: Context,
        rawData: String,
        result: (String, String) -> Unit,
    ) {
        val detectInfo = PrefRepository.EmulatorDetect.detectDeviceInfo
        // A stored non-empty result is reused; a new version clears it before fetching, so new raw
        // data is detected again. The callback then gets the stored app setting version, not a
        // detector version.
        if (detectInfo.isEmpty()) {
            LogTracer.i { "$NAME -> detect -> device info empty" }
            try {
                // Throwables raised during this call are only logged, so the caller gets neither a
                // result nor an error.
                EmulatorDetector.detectFromData(context, data = rawData) { version, detectInfo ->
                    LogTracer.i { "$NAME -> detect -> success" }
                    PrefRepository.EmulatorDetect.detectDeviceInfo = detectInfo
                    result.invoke(version, detectInfo)
                }
            } catch (e: Throwable) {
                LogTracer.e { "$NAME -> detect -> error: ${e.message}" }
            }
        } else {
            LogTracer.i { "$NAME -> detect -> device info not empty" }
            result.invoke(PrefRepository.EmulatorDetect.deviceAppSettingResponseVersion, detectInfo)
        }
    }

    private fun getDeviceInfo(context: Context, version: String) {
        // A failure is only logged and the version is not saved, so the next startEmulatorDetect
        // call reaches the fetch again.
        ApiDevice.getDeviceInfo(object : IEnvelopeCallback<ResDeviceInfo> {
            override fun onFailure(failure: EnvelopeFailure) {
                LogTracer.i { "$NAME -> getDeviceInfo -> failure" }
            }

            override fun onSuccess(success: ResDeviceInfo) {
                LogTracer.i { "$NAME -> getDeviceInfo -> success -> ${success.rawValue} " }
                // Both values are stored before detecting, so a run that stops before posting can
                // resume in startEmulatorDetect from the raw value without fetching again.
                PrefRepository.EmulatorDetect.deviceAppSettingResponseVersion = version
                PrefRepository.EmulatorDetect.deviceApiResponseRawValue = success.rawValue
                // the app setting version is posted, not the one reported by the detector
                detect(context, rawData = success.rawValue) { _, deviceInfo ->
                    postDeviceInfo(version, deviceInfo)
                }
            }
        })
    }

    @Suppress("MemberVisibilityCanBePrivate")
    internal fun postDeviceInfo(version: String, rawInfo: String) {
        val parameterMap = hashMapOf<String, Any>()
        parameterMap["version"] = version

        // rawInfo must be a JSON object holding all four keys as objects, otherwise a
        // JSONException is thrown here and nothing is posted; any other keys in the detector
        // output are not sent.
        val origin = JSONObject(rawInfo)
        val sdkInfo = JSONObject().apply {
            put("detectFiles", origin.getJSONObject("detectFiles"))
            put("detectQemuDrivers", origin.getJSONObject("detectQemuDrivers"))
            put("detectPackageNames", origin.getJSONObject("detectPackageNames"))
            put("detectSystemProperties", origin.getJSONObject("detectSystemProperties"))
        }
        parameterMap["info"] = sdkInfo

        ApiDevice.postDeviceInfo(parameterMap, object : IEnvelopeCallback<ResVoid> {
            override fun onFailure(failure: EnvelopeFailure) {
                LogTracer.i { "$NAME -> postDeviceInfo -> onFailure: ${failure.rawValue}" }
            }

            override fun onSuccess(success: ResVoid) {
                LogTracer.i { "$NAME -> postDeviceInfo -> onSuccess : ${success.rawValue}" }
                // Only a successful post marks detection complete; after a failed post the next
                // call with the same version retries from the stored raw value.
                setCompleteDetect()
            }
        })
    }

    private fun setCompleteDetect() {
        PrefRepository.EmulatorDetect.isDetectCompleted = true
        isExecuted = true
    }

    fun startEmulatorDetect(context: Context, version: String) {
        LogTracer.i { "$NAME -> startEmulatorDetect -> version: $version" }
        if (version.isEmpty()) {
            LogTracer.i { "$NAME -> startEmulatorDetect -> device setting version empty return" }
            return
        }
        // For example, with "3" stored and "3" passed in, the call returns if it already ran in
        // this process or a post is recorded as complete, resumes if a raw value is stored, and
        // otherwise falls through to a fresh fetch; passing "4" goes straight to the reset below.
        if (version == PrefRepository.EmulatorDetect.deviceAppSettingResponseVersion) {
            LogTracer.i { "$NAME -> startEmulatorDetect -> device setting response version" }
            if (isExecuted) {
                LogTracer.i { "$NAME -> startEmulatorDetect -> execute once return" }
                return
            } else if (PrefRepository.EmulatorDetect.isDetectCompleted) {
                LogTracer.i { "$NAME -> startEmulatorDetect -> detect completed return" }
                isExecuted = true
                return
            } else {
                val rawValue = PrefRepository.EmulatorDetect.deviceApiResponseRawValue
                if (rawValue.isNotEmpty()) {
                    LogTracer.i { "$NAME -> startEmulatorDetect -> api raw value not empty return" }
                    detect(context, rawData = rawValue) { _, deviceInfo ->
                        postDeviceInfo(version, deviceInfo)
                    }
                    return
                }
            }
        }
        // Clearing detectDeviceInfo makes detect run the detector again instead of reusing the
        // previous result for the new raw data.
        isExecuted = false
        PrefRepository.EmulatorDetect.isDetectCompleted = false
        PrefRepository.EmulatorDetect.deviceApiResponseRawValue = ""
        PrefRepository.EmulatorDetect.detectDeviceInfo = ""
        getDeviceInfo(context, version)
    }

}
