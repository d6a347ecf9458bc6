// Stand-in for ExoPlayer 2 media sources (not served): a progressive source is its address and
// the data source factory that would read it.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource

open class MediaSource(val uri: Uri)

class ProgressiveMediaSource(uri: Uri, val dataSourceFactory: DataSource.Factory) : MediaSource(uri) {
    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(uri: Uri): MediaSource = ProgressiveMediaSource(uri, dataSourceFactory)
    }
}
