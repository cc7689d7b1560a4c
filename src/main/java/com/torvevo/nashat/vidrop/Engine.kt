package com.torvevo.nashat.vidrop

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.yausername.youtubedl_android.YoutubeDL

/**
 * Wrapper for the youtubedl-android engine. Handles lazy init, availability
 * flags, version lookup and self-update — all off the main thread.
 */
object Engine {
    @Volatile
    private var started = false

    /**
     * postValue delivers to observers on the main thread, even from the worker.
     */
    val ready = MutableLiveData<Boolean?>(null)   // null = still initializing
    val error = MutableLiveData<String?>(null)
    val version = MutableLiveData<String?>(null)

    fun start(ctx: Context) {
        // Only the first call starts the init thread; later calls return at once.
        if (started) return
        started = true
        val appCtx = ctx.applicationContext
        Thread {
            try {
                YoutubeDL.getInstance().init(appCtx)
                version.postValue(engineVersion(appCtx))
                ready.postValue(true)
            } catch (t: Throwable) {
                error.postValue(t.message ?: t.toString())
                ready.postValue(false)
            }
        }.start()
    }

    /** Called from background threads. */
    fun engineVersion(ctx: Context): String? {
        return try {
            // A blank version string is reported as null.
            YoutubeDL.getInstance().version(ctx)?.trim()?.ifEmpty { null }
        } catch (_: Throwable) { null }
    }

    /** Runs the yt-dlp self-update on a background thread. */
    fun update(ctx: Context, done: (success: Boolean, message: String?) -> Unit) {
        val appCtx = ctx.applicationContext
        Thread {
            try {
                YoutubeDL.getInstance().updateYoutubeDL(appCtx)
                version.postValue(engineVersion(appCtx))
                // done runs on the worker thread, so callers must switch to main for UI work.
                done(true, null)
            } catch (t: Throwable) {
                done(false, t.message ?: t.toString())
            }
        }.start()
    }
}
