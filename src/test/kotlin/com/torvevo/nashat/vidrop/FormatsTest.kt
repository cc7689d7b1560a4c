/*
 * Checks how Formats.build turns yt-dlp's format list into quality choices: labels, order, merge
 * flags, selectors and size text. Each case feeds JSON through the engine's own mapper, so the
 * VideoInfo is the same type the app receives.
 */
package com.torvevo.nashat.vidrop

import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.mapper.VideoInfo
import org.junit.Assert.assertEquals
import org.junit.Test

class FormatsTest {

    // Formats as yt-dlp's JSON names them, read by the engine's own mapper.
    private fun info(vararg f: String): VideoInfo = YoutubeDL.getInstance().objectMapper
        .readValue("""{"formats":[${f.joinToString(",")}]}""", VideoInfo::class.java)

    /**
     * A video-only format at height h, with no audio codec.
     */
    private fun video(h: Int) = """{"vcodec":"avc1","acodec":"none","height":$h}"""

    @Test
    fun buildOrdersMergesAndCapsResolutions() {
        val q = Formats.build(info(video(2160), video(1440), video(1079),
            """{"vcodec":"avc1","acodec":"mp4a","height":360,"filesize":3145728}""",
            """{"vcodec":"none","acodec":"mp4a"}"""))
        assertEquals(listOf("أفضل جودة", "2160p", "1440p", "1080p", "720p", "صوت فقط"), q.map { it.label })
        // Only the entries above 720p need a merge; 720p and the audio entry are a single
        // download.
        assertEquals(listOf(true, true, true, true, false, false), q.map { it.merge })
        assertEquals(2160, q.first().height)
        assertEquals(listOf(false, false, false, false, false, true), q.map { it.audioOnly })
        assertEquals("bestaudio[ext=m4a]/bestaudio", q.last().selector)
    }

    @Test
    fun buildWithProgressiveOnlyUsesSingleFile() {
        val q = Formats.build(info("""{"vcodec":"avc1","acodec":"mp4a","height":360,"filesize":3145728}"""))
        assertEquals(listOf("أفضل جودة", "360p", "صوت فقط"), q.map { it.label })
        assertEquals("best[ext=mp4]/best", q.first().selector)
        // 3145728 bytes is 3 × 1048576, so the size text reads 3 ميجا.
        assertEquals("3 ميجا تقريباً", q[1].sub)
        // Two pixels short of a resolution no longer offers it.
        assertEquals(listOf("أفضل جودة", "720p", "480p", "360p", "صوت فقط"), Formats.build(info(video(1078))).map { it.label })
        // With no formats at all only the best and audio-only entries remain.
        assertEquals(listOf("أفضل جودة", "صوت فقط"), Formats.build(info()).map { it.label })
    }
}
