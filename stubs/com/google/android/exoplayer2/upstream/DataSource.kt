// Stand-in for ExoPlayer 2 data sources (not served): an HTTP data source factory that only
// holds its user agent.
package com.google.android.exoplayer2.upstream

interface DataSource {
    interface Factory
}

class DefaultHttpDataSourceFactory(val userAgent: String) : DataSource.Factory
