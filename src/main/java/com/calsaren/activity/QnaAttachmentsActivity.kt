/*
 * Shows one feedback attachment image, whose URL comes from an intent extra, in a zoomable view.
 * If the URL is missing or empty, the activity closes at once. Tapping the image slides the top
 * action bar up or back down. The image loads with Glide and without caching; GIFs go through an
 * animated request and other URLs through a plain drawable request. Both listeners hide the
 * progress view on success. On failure they show a toast and finish.
 */
package com.calsaren.activity

import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.CalsaRen.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.calsaren.base.BaseActivity
import com.calsaren.util.GlideUtils
import com.calsaren.util.ToastUtil
import com.calsaren.view.CoochaProgressView
import com.calsaren.view.ZoomableImageView
import java.util.Locale

class QnaAttachmentsActivity : BaseActivity() {
    private lateinit var actionBar: RelativeLayout
    private lateinit var imageView: ZoomableImageView
    private lateinit var progressView: CoochaProgressView

    private var toolbarAnimator: ObjectAnimator? = null

    /**
     * Takes the text after the last dot and compares it in lower case. For example "x/y.GIF" gives
     * "GIF", then "gif", which is true. With no dot, lastIndexOf returns -1, so the whole URL is
     * compared.
     */
    private fun isGifUrl(url: String): Boolean {
        val extension = url.substring(url.lastIndexOf(".") + 1)
        return !TextUtils.isEmpty(extension) && "gif" == extension.lowercase(Locale.getDefault())
    }

    private fun toggleActionBar() {
        // Stops a slide that is still running, so two animators never move the bar at once. The
        // bar stays where it stopped.
        toolbarAnimator?.run {
            if (isRunning) {
                cancel()
                toolbarAnimator = null
            }
        }

        // A translationY of exactly 0 means the bar is fully shown, so it slides up by its layout
        // height over 150 ms. Any other value, including a slide that was stopped halfway, brings
        // it back to 0.
        if (actionBar.translationY == 0f) {
            toolbarAnimator = ObjectAnimator.ofFloat(actionBar, "translationY", 0f, -actionBar.layoutParams.height.toFloat())
                    .setDuration(150)
            toolbarAnimator?.start()
        } else {
            // The duration matches the distance left. With height 120 and translationY -60: 150 *
            // 60 / 120 = 75 ms.
            toolbarAnimator = ObjectAnimator.ofFloat(actionBar, "translationY", actionBar.translationY, 0f)
                    .setDuration((150 * (Math.abs(actionBar.translationY) / actionBar.layoutParams.height)).toLong())
            toolbarAnimator?.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qna_attachments)

        progressView = findViewById(R.id.progress_loading)
        actionBar = findViewById(R.id.rl_actionbar)
        imageView = findViewById(R.id.iv_attachments)

        findViewById<View>(R.id.rl_cancel).setOnClickListener { finish() }
        imageView.setOnClickListener { toggleActionBar() }

        // A null or empty extra closes the activity before any load starts.
        val imageUrl = intent.getStringExtra("name_feedback_attachements")
        if (TextUtils.isEmpty(imageUrl)) {
            finish()
            return
        }

        // GIF URLs use asGif so the image plays as an animation rather than a still frame.
        if (isGifUrl(imageUrl!!)) {
            val request = GlideUtils.getRequestManager(this@QnaAttachmentsActivity)
                    .asGif()
                    .load(imageUrl)
                    .apply(RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .listener(object: RequestListener<GifDrawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                            if (!isFinishing) {
                                ToastUtil.showMessage(this@QnaAttachmentsActivity, "첨부이미지를 불러오지 못했습니다. 다시 시도해주세요.")
                                finish()
                            }
                            // Returning false lets Glide still run its own failure handling on the
                            // target after the toast.
                            return false
                        }

                        override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // The progress view is hidden only while the activity is not
                            // finishing. Returning false lets Glide put the image into imageView.
                            if (!isFinishing) progressView.visibility = View.GONE
                            return false
                        }
                    })

            request.into(imageView)
        } else {
            // Any URL without a gif extension is loaded as a plain Drawable, with the same cache
            // settings and the same listener behaviour.
            val request = GlideUtils.getRequestManager(this@QnaAttachmentsActivity)
                    .load(imageUrl)
                    .apply(RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .listener(object: RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            if (!isFinishing) {
                                ToastUtil.showMessage(this@QnaAttachmentsActivity, "첨부이미지를 불러오지 못했습니다. 다시 시도해주세요.")
                                finish()
                            }
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            if (!isFinishing) progressView.visibility = View.GONE
                            return false
                        }
                    })

            request.into(imageView)
        }
    }
}
