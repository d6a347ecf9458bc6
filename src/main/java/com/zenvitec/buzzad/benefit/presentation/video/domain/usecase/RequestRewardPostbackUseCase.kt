/*
 * Wraps one reward postback in an RxJava Completable. requestRewardPostback rejects an empty URL
 * at once. Otherwise it defers the work to Completable.create, whose emitter goes to the companion
 * helper. The helper builds the session_id parameter map, pairs it with the URL in a
 * VideoPostbackRequest and sends it through the dispatcher. The dispatcher's listener ends the
 * Completable. Nothing is sent until subscription, and each new subscription sends the request
 * again.
 */
package com.zenvitec.buzzad.benefit.presentation.video.domain.usecase

import android.text.TextUtils
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoPostbackRequest
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import retrofit2.Response

class RequestRewardPostbackUseCase(private val videoEventDispatcher: VideoEventDispatcher) {
    private companion object {
        private fun createPostbackEmitter(postbackUrl: String, useCase: RequestRewardPostbackUseCase, sessionId: String, emitter: CompletableEmitter) {
            val postbackRequestParams = useCase.buildPostbackParams(sessionId)
            val request = VideoPostbackRequest(postbackUrl, postbackRequestParams)

            useCase
                .videoEventDispatcher
                .sendPostback(
                    request,
                    object : VideoPostbackRequest.Listener {
                        override fun onSuccess(response: Response<Void>) {
                            emitter.onComplete()
                        }

                        override fun onFailure(error: RewardError) {
                            // tryOnError is used so that a failure arriving after the subscriber
                            // has disposed is dropped and not routed to the global RxJava error
                            // handler.
                            emitter.tryOnError(error)
                        }
                    },
                )
        }
    }

    fun buildPostbackParams(sessionId: String): Map<String, String> {
        return HashMap<String, String>().apply {
            put("session_id", sessionId)
        }
    }

    fun requestRewardPostback(postbackUrl: String, sessionId: String): Completable {
        // This check runs when the method is called, not on subscription, so an empty or null URL
        // never reaches the dispatcher.
        if (TextUtils.isEmpty(postbackUrl)) {
            return Completable.error(IllegalStateException("Postback url is empty"))
        }

        return Completable.create {
            // Here this is the use case, not the emitter; the emitter arrives as it.
            createPostbackEmitter(postbackUrl, this, sessionId, it)
        }
    }
}
