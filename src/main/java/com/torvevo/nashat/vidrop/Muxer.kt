/*
 * Merges a video-only file and an audio-only file into one MP4 with MediaMuxer, without
 * re-encoding. merge() opens one MediaExtractor per input, and trackOf() picks the first video
 * track and the first audio track. merge() then adds both formats, starts the muxer, and copies
 * all video samples before any audio samples. Any failure returns false, and the finally block
 * stops and releases whatever was created.
 */
package com.torvevo.nashat.vidrop

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import java.nio.ByteBuffer

/** Pure-Android container merge (video-only + audio-only -> MP4), no FFmpeg required. */
object Muxer {
    fun merge(video: File, audio: File, out: File): Boolean {
        var muxer: MediaMuxer? = null
        var ve: MediaExtractor? = null
        var ae: MediaExtractor? = null
        val ok = try {
            ve = MediaExtractor().apply { setDataSource(video.absolutePath) }
            ae = MediaExtractor().apply { setDataSource(audio.absolutePath) }
            val vTrack = trackOf(ve, "video/")
            val aTrack = trackOf(ae, "audio/")
            // This return still runs the finally block, so both extractors are released while
            // muxer is still null.
            if (vTrack < 0 || aTrack < 0) return false
            ve.selectTrack(vTrack)
            ae.selectTrack(aTrack)

            muxer = MediaMuxer(out.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val vOut = muxer.addTrack(ve.getTrackFormat(vTrack))
            val aOut = muxer.addTrack(ae.getTrackFormat(aTrack))
            // Both tracks must be added before start(), since MediaMuxer refuses addTrack once
            // started.
            muxer.start()
            copy(ve, muxer, vOut)
            copy(ae, muxer, aOut)
            true
        } catch (e: Throwable) {
            false
        } finally {
            try { muxer?.stop() } catch (_: Throwable) {}
            try { muxer?.release() } catch (_: Throwable) {}
            try { ve?.release() } catch (_: Throwable) {}
            try { ae?.release() } catch (_: Throwable) {}
        }
        return ok
    }

    private fun trackOf(ex: MediaExtractor, prefix: String): Int {
        for (i in 0 until ex.trackCount) {
            val mime = ex.getTrackFormat(i).getString(MediaFormat.KEY_MIME) ?: continue
            if (mime.startsWith(prefix)) return i
        }
        return -1
    }

    private fun copy(ex: MediaExtractor, muxer: MediaMuxer, outTrack: Int) {
        // Direct 1 MB buffer reused for every sample of the track.
        val buf = ByteBuffer.allocateDirect(1 shl 20)
        val info = MediaCodec.BufferInfo()
        while (true) {
            val size = ex.readSampleData(buf, 0)
            // A negative size marks the end of the selected track's samples.
            if (size < 0) break
            // Timestamps and flags, such as key-frame, pass through unchanged.
            info.set(0, size, ex.sampleTime, ex.sampleFlags)
            muxer.writeSampleData(outTrack, buf, info)
            ex.advance()
        }
    }
}
