/*
 * Turns a yt-dlp VideoInfo into an ordered list of download choices, each carrying a format
 * selector string, and supplies Arabic display text for sizes, durations, platform names and error
 * messages. build sorts the formats into ones with both video and audio and video-only ones. It
 * then emits a best-quality entry, up to four standard resolutions, and an audio-only entry, in
 * that order. Heights above 720 pair video-only streams with separate audio and set merge, while
 * lower heights use combined streams.
 */
package com.torvevo.nashat.vidrop

import com.yausername.youtubedl_android.mapper.VideoFormat
import com.yausername.youtubedl_android.mapper.VideoInfo
import java.util.Locale

object Formats {

    /** Build a deduplicated list of quality choices. */
    fun build(info: VideoInfo): List<Quality> {
        // A null formats list becomes empty, so build still returns the best-quality and
        // audio-only entries.
        val fmts = info.formats.orEmpty()
        val out = mutableListOf<Quality>()

        // Progressive formats have both video + audio.
        val progressive = fmts.filter {
            it.vcodec != null && it.vcodec != "none" &&
                it.acodec != null && it.acodec != "none" && it.height > 0
        }
        // Video-only formats, merged with separate audio for resolutions above 720p.
        val videoOnly = fmts.filter {
            it.vcodec != null && it.vcodec != "none" &&
                (it.acodec == null || it.acodec == "none") && it.height > 0
        }

        // ── 1) Best quality ──
        val maxHeight = videoOnly.maxOfOrNull { it.height } ?: 0

        out += Quality(
            label = "أفضل جودة",
            sub = if (maxHeight > 720) "أعلى دقة + دمج تلقائي" else "أعلى جودة متاحة",
            // Prefer H.264/AVC MP4 video + M4A audio, then any MP4, then the best available.
            selector = if (maxHeight > 720) {
                "bestvideo[vcodec^=avc1][ext=mp4]+bestaudio[ext=m4a]/bestvideo[ext=mp4]+bestaudio[ext=m4a]/best[ext=mp4]/best"
            } else {
                "best[ext=mp4]/best"
            },
            merge = maxHeight > 720,
            height = maxHeight,
        )

        // ── 2) Specific resolutions ──
        val heights = listOf(2160, 1440, 1080, 720, 480, 360)
        val available = (progressive + videoOnly).map { it.height }.distinct().sortedDescending()
        // Any available stream at least h-1 tall qualifies h, so every standard height at or below
        // the tallest stream is picked. For example, a 1080 stream yields 1080, 720, 480 and 360.
        val picks = heights.filter { h -> available.any { it >= h - 1 } }

        // The list is descending, so take(4) keeps the four highest picks. With a 2160 stream
        // these are 2160, 1440, 1080 and 720.
        for (h in picks.take(4)) {
            // The pool allows ±2 pixels and may be empty, for example 1440 picked only because a
            // 2160 stream exists. The size then falls to 0 and the subtitle shows "MP4".
            val pool = (if (h > 720) videoOnly else progressive).filter { it.height in (h - 2)..(h + 2) }
            // Exact fileSize is preferred over the approximate one, and the largest stream in the
            // pool sets the shown size.
            val size = pool.maxOfOrNull { if (it.fileSize > 0) it.fileSize else it.fileSizeApproximate } ?: 0L
            val sub = if (size > 0) humanSize(size) + " تقريباً" else "MP4"
            val selector = if (h > 720) {
                "bestvideo[height<=$h][vcodec^=avc1][ext=mp4]+bestaudio[ext=m4a]/bestvideo[height<=$h][ext=mp4]+bestaudio[ext=m4a]/best[height<=$h][ext=mp4]/best[height<=$h]"
            } else {
                "best[height<=$h][ext=mp4]/best[height<=$h]"
            }
            out += Quality(label = "${h}p", sub = sub, selector = selector, merge = h > 720, height = h)
        }

        // ── 3) Audio-only ──
        out += Quality(label = "صوت فقط", sub = "M4A", selector = "bestaudio[ext=m4a]/bestaudio", audioOnly = true)

        return out
    }

    fun platformName(url: String): String {
        // Substrings are checked in order on the lowercased URL, and the first match wins.
        val u = url.lowercase()
        return when {
            "youtube" in u || "youtu.be" in u -> "يوتيوب"
            "instagram" in u -> "إنستجرام"
            "facebook" in u || "fb.watch" in u || "fb.com" in u -> "فيس بوك"
            "snapchat" in u -> "سناب شات"
            "tiktok" in u -> "تيك توك"
            "twitter" in u || "x.com" in u -> "إكس"
            "telegram" in u || "t.me" in u -> "تليجرام"
            "pinterest" in u -> "بينترست"
            "reddit" in u -> "ريديت"
            else -> "منصة أخرى"
        }
    }

    /**
     * Units are powers of 1024, and Locale.US keeps ASCII digits. For example, 5,000,000 bytes is
     * about 4.77 MiB, which rounds to "5 ميجا".
     */
    fun humanSize(bytes: Long): String = when {
        bytes <= 0 -> ""
        bytes / 1024.0 / 1024.0 / 1024.0 >= 1 -> "%.1f جيجا".format(Locale.US, bytes / 1024.0 / 1024.0 / 1024.0)
        bytes / 1024.0 / 1024.0 >= 1 -> "%.0f ميجا".format(Locale.US, bytes / 1024.0 / 1024.0)
        else -> "%.0f كيلو".format(Locale.US, bytes / 1024.0)
    }

    fun duration(seconds: Int): String {
        if (seconds <= 0) return ""
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60
        // 3725 seconds gives h=1, m=2, s=5, so "1:02:05". 65 seconds gives "1:05".
        return if (h > 0) "%d:%02d:%02d".format(Locale.US, h, m, s) else "%d:%02d".format(Locale.US, m, s)
    }

    /** Translate yt-dlp errors into clear Arabic messages. */
    fun errorText(raw: String): String {
        val s = raw.lowercase()
        // The first matching phrase wins, so "private video unavailable" gets the private message.
        // Unmatched text is returned trimmed and cut to 260 characters.
        return when {
            "sign in to confirm" in s || "not a bot" in s ->
                "يوتيوب طلب تحقق تسجيل الدخول. جرّب تاني بعد شوية أو من شبكة تانية."
            "login required" in s || "requested content is not available" in s ||
                "cookies" in s || "rate-limit" in s || "rate limit" in s ->
                "المنصة طلبت تسجيل دخول للمحتوى ده. جرّب رابط عام (Public)."
            "unsupported url" in s || "no video formats found" in s ->
                "الرابط ده مش مدعوم أو مفيش صيغة متاحة للتحميل."
            "private" in s -> "المحتوى خاص ومش متاح للتحميل."
            "unavailable" in s || "removed" in s || "404" in s -> "المحتوى غير متاح أو اتحذف."
            "timed out" in s || "timeout" in s || "connection" in s ||
                "network" in s || "unable to download" in s ->
                "مشكلة في الاتصال بالإنترنت. جرّب تاني."
            else -> raw.trim().take(260)
        }
    }
}
