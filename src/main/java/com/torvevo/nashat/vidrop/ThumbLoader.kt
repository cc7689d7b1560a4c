/*
 * Fetches a remote image on a two-thread pool, decodes it with BitmapFactory, and posts the bitmap
 * back to the ImageView.
 */
package com.torvevo.nashat.vidrop

import android.graphics.BitmapFactory
import android.widget.ImageView
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** Tiny async thumbnail loader (no third-party deps). */
object ThumbLoader {
    private val exec = Executors.newFixedThreadPool(2)
    fun load(view: ImageView, url: String?) {
        // Clearing the tag also stops any pending download from applying later.
        if (url.isNullOrBlank()) { view.tag = null; view.setImageDrawable(null); return }
        // The tag marks the latest requested URL, so a stale result for a rebound view is dropped.
        view.tag = url
        exec.execute {
            val bmp = runCatching {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 15000; conn.readTimeout = 20000
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 13)")
                conn.inputStream.use { BitmapFactory.decodeStream(it) }
            }.getOrNull()
            // Only apply if the view still wants this URL
            if (bmp != null) view.post { if (view.tag == url) view.setImageBitmap(bmp) }
        }
    }
}
