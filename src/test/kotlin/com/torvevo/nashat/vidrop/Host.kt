/*
 * Shared setup for the Robolectric tests: launching MainActivity, pumping the main looper until a
 * condition holds, resetting the Downloads singleton and serving local content over HTTP. waitFor
 * is what the other helpers and tests build on, since both engine start and downloads finish off
 * the main thread. site() starts a new server on a free port for each call, so every test has its
 * own base URL.
 */
package com.torvevo.nashat.vidrop

import android.os.Looper
import android.view.View
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.Executors
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** A view of the activity by id. */
fun <T : View> MainActivity.v(id: Int): T = requireViewById(id)

/** What the tests share: starting the app as the host does, waiting on it, serving input. */
object Host {
    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Runs the main looper until [done] holds, failing after [seconds]. */
    fun waitFor(seconds: Int = 60, done: () -> Boolean) {
        // The deadline uses the real clock, while idleFor below moves Robolectric's clock, so the
        // timeout counts real time spent on background work.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            // Advancing the clock lets the view system run its frames (layout) too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // done() is checked before the deadline, so a condition that holds on the last pass
            // still passes.
            if (done()) return
            // On timeout the latest toast goes into the failure message, since the app reports
            // errors through toasts.
            assertTrue("timed out, last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end)
            // The real sleep gives background threads time to run between passes.
            Thread.sleep(50)
        }
    }

    // Returns only once the engine's ready LiveData is true, so analyze and download calls can use
    // the engine right away.
    fun launchReady(): MainActivity = launch().also { waitFor { Engine.ready.value == true } }

    /** Downloads as a new start of the app finds it: init() again, restoring from its preferences. */
    fun restartDownloads() {
        // The private initialised flag is cleared through reflection so init runs again instead of
        // returning early.
        Downloads::class.java.getDeclaredField("initialised").apply { isAccessible = true }.setBoolean(null, false)
        Downloads.init(RuntimeEnvironment.getApplication())
        ShadowLooper.idleMainLooper()
    }

    /** A local http server on 127.0.0.1 serving [files] by path; anything else is a 404. */
    fun serve(files: (base: String) -> Map<String, ByteArray>): String {
        // Port 0 lets the system pick a free port, read back below to build base.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        val served = files(base)
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            val body = served[path]
            // A length of -1 sends the 404 with no body.
            if (body == null) ex.sendResponseHeaders(404, -1)
            else runCatching {
                ex.responseHeaders.add("Content-Type", TYPES[path.substringAfterLast('.')])
                // For slow paths the length is still sent up front, so the client sees the full
                // size while the bytes trickle in.
                ex.sendResponseHeaders(200, body.size.toLong())
                // A path with "slow" in it trickles out, so a download stays running for a while.
                val chunk = if ("slow" in path) 16_384 else body.size
                ex.responseBody.use { out ->
                    for (i in body.indices step chunk) {
                        out.write(body, i, minOf(chunk, body.size - i)); out.flush()
                        if ("slow" in path) Thread.sleep(100)
                    }
                }
            }
            // The exchange is closed even when writing the body threw, because runCatching catches
            // that error.
            ex.close()
        }
        // A cached pool serves each request on its own thread, so a slow download does not hold up
        // other requests.
        server.executor = Executors.newCachedThreadPool()
        server.start()
        return base
    }

    // Content types by file extension.
    private val TYPES = mapOf("html" to "text/html", "mpd" to "application/dash+xml", "png" to "image/png",
        "mp4" to "video/mp4", "m4a" to "audio/mp4")

    // One DASH adaptation set holding a single representation; size carries the mime type and, for
    // video, width and height.
    private fun rep(id: String, codecs: String, size: String, url: String) =
        """<AdaptationSet><Representation id="$id" codecs="$codecs" bandwidth="100000" $size><BaseURL>$url</BaseURL></Representation></AdaptationSet>"""

    /**
     * A video page (/watch.html) whose JSON-LD names the title, duration, thumbnail and a DASH
     * manifest with 1080p video-only, 360p video+audio and m4a audio, each its own file.
     */
    fun site(): String = serve { base ->
        mapOf(
            "/watch.html" to """<html><head><script type="application/ld+json">{"@context":"https://schema.org","@type":"VideoObject",
"name":"Clip","duration":"PT1M5S","thumbnailUrl":"$base/t.png","contentUrl":"$base/clip.mpd"}</script></head></html>""".toByteArray(),
            "/clip.mpd" to """<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT1M5S"><Period>
${rep("v", "avc1.640028", "mimeType=\"video/mp4\" width=\"1920\" height=\"1080\"", "v1080.mp4")}
${rep("p", "avc1.42E01E,mp4a.40.2", "mimeType=\"video/mp4\" width=\"640\" height=\"360\"", "p360.mp4")}
${rep("a", "mp4a.40.2", "mimeType=\"audio/mp4\"", "a.m4a")}
</Period></MPD>""".toByteArray(),
            "/t.png" to java.io.File("src/main/res/drawable/ic_video.png").readBytes(),
            "/v1080.mp4" to ByteArray(300_000) { 1 },
            "/p360.mp4" to ByteArray(200_000) { 2 },
            "/a.m4a" to ByteArray(50_000) { 3 },
            "/slow.mp4" to ByteArray(3_000_000) { 4 },
        )
    }
}
