package com.torvevo.nashat.vidrop

import android.content.Context
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * صمّام أعطال محلي:
 *  - يُلقِط أي خطأ غير متوقّع فيكتبه في (SharedPreferences) + يُظهره في (Logcat).
 */
object CrashLog {

    private const val TAG = "VIDROP"
    private const val PREFS = "vidrop_errors"
    private const val KEY_LAST = "last_error"
    private const val KEY_TIME = "last_error_time"

    /** ركّب صمّام الأعطال (استثناءات التعليمات البرمجية غير المعالجة كلها). */
    fun install(context: Context) {
        // Only the application context is captured, so the handler never holds on to the caller's
        // context.
        val app = context.applicationContext
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // The error is recorded first, then the previously installed handler still runs. Each call
        // is caught separately so a failure in one cannot skip the other.
        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            try { record(app, ex, "خطأ غير متوقع") } catch (_: Throwable) {}
            try { previous?.uncaughtException(thread, ex) } catch (_: Throwable) {}
        }
    }

    /** سجّل خطأ ممسوكاً. */
    fun record(context: Context?, error: Throwable, note: String? = null) {
        val sb = StringBuilder()
        if (!note.isNullOrBlank()) sb.append(note).append('\n')
        sb.append(error.javaClass.simpleName)
        error.message?.let { sb.append(": ").append(it) }
        sb.append('\n')
        // Only the top 10 frames are kept, which keeps the report short for Logcat and storage.
        error.stackTrace.take(10).forEach { sb.append("  ").append(it.toString()).append('\n') }
        val report = sb.toString()

        Log.e(TAG, report)
        // With a null context the report goes to Logcat only.
        if (context != null) recordText(context, report)
    }

    /** خزّن نصاً جاهزاً. */
    fun recordText(context: Context, text: String) {
        try {
            // Only the latest error is kept, cut to 4000 characters. Each call overwrites the
            // previous text and time. commit() writes before returning, so a crash report is on
            // disk before the process ends.
            context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_LAST, text.take(4000))
                .putLong(KEY_TIME, System.currentTimeMillis())
                .commit()
        } catch (_: Throwable) {}
    }

    /** آخر خطأ مُسجَّل. */
    fun last(context: Context?): String? {
        if (context == null) return null
        return try {
            val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val text = p.getString(KEY_LAST, null)
            val time = p.getLong(KEY_TIME, 0L)
            if (text.isNullOrBlank()) null
            else {
                // A time of 0 means no stamp is stored, so the text is returned alone. Locale.US
                // keeps the "dd/MM HH:mm" digits Latin.
                val stamp = if (time > 0) {
                    SimpleDateFormat("dd/MM HH:mm", Locale.US).format(Date(time))
                } else ""
                if (stamp.isEmpty()) text else "$stamp — $text"
            }
        } catch (_: Throwable) { null }
    }

    fun clear(context: Context?) {
        if (context == null) return
        try {
            context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
        } catch (_: Throwable) {}
    }
}
