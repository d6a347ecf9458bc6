// Stand-in for the missing Covi video-ad SDK's VAST ad model (the SDK is not in this tree; no registry serves it).
// A plain model: no VAST document is fetched or parsed here.
package kr.co.dorlaro.coviad.vast.model

class TrackingEvent(val url: String, val offset: Double = 0.0, var sendCount: Int = 0)

class MediaFile(val url: String = "", val width: Int = 16, val height: Int = 9)

class VideoClicks(val clickThrough: String = "", val clickTracking: List<String> = emptyList())

/** The linear creative: its video, length in seconds, click targets and tracking events by event name ("" = impression). */
class Creative(
    val mediaFile: MediaFile = MediaFile(),
    val duration: Int = 0,
    val videoClicks: VideoClicks = VideoClicks(),
    val trackEvents: Map<String, List<TrackingEvent>> = emptyMap()
)

class EndCard(val imageUrl: String = "", val replayImageUrl: String = "", val ctaText: String = "")

class VastAd(val creative: Creative = Creative(), val endCard: EndCard = EndCard(), val showCoviButton: Boolean = false) {
    /** Lets every tracking event be sent again, as for a replay. */
    fun resetTrackingCount() = creative.trackEvents.values.forEach { events -> events.forEach { it.sendCount = 0 } }
}
