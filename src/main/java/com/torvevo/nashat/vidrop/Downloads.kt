package com.torvevo.nashat.vidrop

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLRequest
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * مدير التنزيل. بيحمّل بـ yt-dlp إلى مجلد خاص داخل التطبيق (مفيش صلاحيات تخزين مطلوبة
 * على أندرويد 10+). بيشغّل التنزيلات واحد ورا التاني وبيبعت التقدم
 * للواجهة عن طريق LiveData. كل الحسابات في الثريد ده، والواجهة بس بتقرا القائمة.
 */
object Downloads {

    private val _tasks = MutableLiveData<List<Task>>(emptyList())
    val tasks: LiveData<List<Task>> = _tasks

    /**
     * Copy-on-write lets the UI thread add and remove entries while the executor thread iterates
     * without locking. publish() posts a snapshot.
     */
    private val store = CopyOnWriteArrayList<Task>()
    /**
     * A single thread means downloads run one at a time, in enqueue order.
     */
    private val exec = Executors.newSingleThreadExecutor()
    private lateinit var appCtx: Context
    private const val PREFS = "nazzel_downloads"
    private const val KEY = "tasks"
    private var initialised = false

    /** بيتنادى مرة واحدة عشان نحفظ الـ application context ونرجّع المهام المحفوظة. */
    fun init(ctx: Context) {
        // Repeat calls are ignored, so the stored context and list are set only once.
        if (initialised) return
        appCtx = ctx.applicationContext
        initialised = true
        restore()
    }

    fun enqueue(t: Task) {
        // Index 0 puts the newest task at the top of the list.
        store.add(0, t)
        publish()
        persist()
        exec.execute { run(t) }
    }

    fun cancel(task: Task) {
        // The list shows copies: act on the stored task with the same id.
        val t = store.firstOrNull { it.id == task.id } ?: task
        try {
            // الـ ids هنا لازم تطابق اللي اتمرّرت في execute() (انظر run())
            val id = processId(t)
            // These suffixes must match the ids given to execute() in run(). Ids with no live
            // process are tried too, and any error is swallowed.
            listOf(id, "$id-v", "$id-a", "$id-fb").forEach { YoutubeDL.getInstance().destroyProcessById(it) }
        } catch (_: Throwable) {}
        // لو لسه في الطابور ومترشّفش، اعتبره متلغي
        if (t.status == Task.Status.QUEUED) { t.status = Task.Status.CANCELED; publish(); persist() }
    }

    /** نزيل المهمة وملفها. */
    fun remove(t: Task) {
        try {
            val u = t.contentUri
            if (!u.isNullOrEmpty()) {
                // ملف في مجلد التنزيلات العام — نحذفه عن طريق الـ ContentResolver
                appCtx.contentResolver.delete(Uri.parse(u), null, null)
            } else {
                t.filePath?.let { File(it).delete() }
            }
        } catch (_: Throwable) {}
        store.removeAll { it.id == t.id }
        publish()
        persist()
    }

    private fun processId(t: Task) = "nz-${t.id}"

    // Copies, so the list's diff sees what changed in a task since the last snapshot.
    private fun publish() { _tasks.postValue(store.map { it.copy() }) }

    private fun run(t: Task) {
        // اتلغت وهي لسه في الطابور
        if (t.status == Task.Status.CANCELED) return
        var tmp: File? = null
        try {
            // When external storage is unavailable, the app falls back to internal files.
            val base = appCtx.getExternalFilesDir(null) ?: appCtx.filesDir
            // Each task gets its own folder, so listFiles() only sees this task's files and
            // deleteRecursively() touches nothing else.
            val dir = File(base, "dl/${t.id}")
            dir.mkdirs()
            // This is set only once the folder exists, so both catch blocks know what to clean up.
            tmp = dir
            t.status = Task.Status.RUNNING
            publish()

            val req = YoutubeDLRequest(t.url).apply {
                addOption("--no-mtime")
                addOption("--no-playlist")
                addOption("--no-warnings")
                addOption("-P", dir.absolutePath)
            }

            if (t.merge) {
                // ─── دمج محلي: فيدا + صوت متفصلين ثم mux ───
                // فيديو بس (H.264 أولاً)
                // This request sets its own options and the v.%(ext)s output name, so the v.
                // prefix search below can find it.
                YoutubeDLRequest(t.url).apply {
                    addOption("--no-mtime")
                    addOption("--no-playlist")
                    addOption("--no-warnings")
                    addOption("-P", dir.absolutePath)
                    addOption("-o", "v.%(ext)s")
                    // محاولة 1: H.264 (avc1)
                    addOption("-f", "bestvideo[height<=${t.height}][vcodec^=avc1][ext=mp4]/bestvideo[height<=${t.height}][ext=mp4]/bestvideo[height<=${t.height}]")
                    YoutubeDL.getInstance().execute(this, "${processId(t)}-v") { p, _, _ ->
                        if (p >= 0f) {
                            // The video pass fills 0–85 of the bar. For example, p=50 gives 42.
                            t.progress = (p * 0.85f).toInt().coerceIn(0, 85)
                            publish()
                        }
                    }
                }
                // صوت بس
                YoutubeDLRequest(t.url).apply {
                    addOption("--no-mtime")
                    addOption("--no-playlist")
                    addOption("--no-warnings")
                    addOption("-P", dir.absolutePath)
                    addOption("-o", "a.%(ext)s")
                    addOption("-f", "bestaudio[ext=m4a]/bestaudio")
                    YoutubeDL.getInstance().execute(this, "${processId(t)}-a") { p, _, _ ->
                        if (p >= 0f) {
                            // The audio pass fills 85–95. For example, p=50 gives 90.
                            t.progress = (85 + p * 0.1f).toInt().coerceIn(85, 95)
                            publish()
                        }
                    }
                }

                // ادمج بـ Muxer
                val vFile = dir.listFiles()?.firstOrNull { it.name.startsWith("v.") }
                val aFile = dir.listFiles()?.firstOrNull { it.name.startsWith("a.") }
                var merged = false
                if (vFile != null && aFile != null) {
                    val titleSafe = safeName(t.title)
                    val finalOut = File(dir, "$titleSafe.mp4")
                    merged = Muxer.merge(vFile, aFile, finalOut)
                    if (merged) {
                        // Removing the source streams leaves the muxed file as the only file in
                        // the folder.
                        vFile.delete(); aFile.delete()
                        t.progress = 98
                        publish()
                    }
                }
                // لو فشل الدمج، نرجع لتنزيل ملف واحد جاهز
                if (!merged) {
                    // The partial streams are deleted first so the largest-file pick after the
                    // download finds the fallback output and not the larger v. file.
                    vFile?.delete(); aFile?.delete()
                    val fb = YoutubeDLRequest(t.url).apply {
                        addOption("--no-mtime")
                        addOption("--no-playlist")
                        addOption("--no-warnings")
                        addOption("-P", dir.absolutePath)
                        // The title is cut to 90 characters.
                        addOption("-o", "%(title).90s.%(ext)s")
                        addOption("-f", "best[height<=${t.height}][ext=mp4]/best[height<=${t.height}]/best")
                    }
                    YoutubeDL.getInstance().execute(fb, "${processId(t)}-fb") { p, _, _ ->
                        if (p >= 0f) {
                            // The fallback fills 95–99. For example, p=50 gives 97.
                            t.progress = (95 + p * 0.04f).toInt().coerceIn(95, 99)
                            publish()
                        }
                    }
                }
            } else {
                // ─── تنزيل مرة واحدة (مدمج جاهز) ───
                req.apply {
                    addOption("-o", "%(title).90s.%(ext)s")
                    addOption("-f", t.formatSelector)
                    if (t.audioOnly) addOption("--extract-audio")
                }
                YoutubeDL.getInstance().execute(req, processId(t)) { p, eta, line ->
                    if (p >= 0f) {
                        t.progress = p.toInt().coerceIn(0, 100)
                        t.eta = etaText(eta)
                        SPEED.find(line)?.groupValues?.get(1)?.let { t.speed = it }
                        publish()
                    }
                }
            }

            // أكبر ملف اتحفظ
            val out = dir.listFiles()
                ?.filter { it.isFile && !it.name.endsWith(".part") && !it.name.endsWith(".ytdl") }
                ?.maxByOrNull { it.length() }
                ?: throw RuntimeException("مفيش ملف اتحفظ")

            t.sizeText = Formats.humanSize(out.length())
            // ----- نسخ الملف لمجلد التنزيلات العام على الجهاز (مش مجلد للتطبيق بس) -----
            val saved = publishToDownloads(out, t)
            if (!saved) t.filePath = out.absolutePath
            // لو مفيش عنوان، خد اسم الملف
            if (t.title.isBlank()) t.title = out.nameWithoutExtension
            t.progress = 100
            t.status = Task.Status.DONE
            // The private copy stays when it is the only copy (filePath points at it).
            if (saved) dir.deleteRecursively()
        } catch (e: YoutubeDL.CanceledException) {
            // A cancel() call on a running process lands here.
            t.status = Task.Status.CANCELED
            tmp?.deleteRecursively()
        } catch (th: Throwable) {
            t.status = Task.Status.FAILED
            t.error = Formats.errorText(th.message ?: th.toString())
            CrashLog.record(appCtx, th, "فشل تنزيل: ${t.url}")
            tmp?.deleteRecursively()
        } finally {
            // نبعت الحالة ونحفظها في كل الأحوال
            try { publish(); persist() } catch (_: Throwable) {}
        }
    }

    /**
     * Group 1 captures a rate such as 1.23MiB/s, 800KiB/s or 5B/s.
     */
    internal val SPEED = Regex("""([0-9.]+[KMG]?i?B/s)""")

    /** يحول ثواني yt-dlp المتبقية لنص عربي قصير */
    internal fun etaText(seconds: Long): String {
        // Zero or negative seconds give no text. For example, 125 gives m=2 and s=5, which reads
        // "باقي 2:05", and 45 reads "باقي 45 ثانية".
        if (seconds <= 0) return ""
        val m = seconds / 60; val s = seconds % 60
        return "باقي ${if (m > 0) "${m}:${s.toString().padStart(2, '0')}" else "$s ثانية"}"
    }

    /**
     * بينسخ الملف المحفوظ في مجلد التطبيق الخاص إلى مجلد التنزيلات العام
     * (Environment.DIRECTORY_DOWNLOADS) عشان المستخدم يقدر يلاقيه بسهولة في
     * تطبيق الملفات. بيشتغل على أندرويد 10 (Q) وأعلى عن طريق MediaStore.
     * على أقل من كده بيرجع false ونكمل بالمسار الداخلي كبديل.
     */
    private fun publishToDownloads(file: File, t: Task): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        return try {
            val resolver = appCtx.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, file.name)
                put(MediaStore.Downloads.MIME_TYPE, mimeOf(file.name))
                put(MediaStore.Downloads.RELATIVE_PATH, "${Environment.DIRECTORY_DOWNLOADS}/Nazzel")
                // IS_PENDING=1 keeps the entry hidden from other apps until the copy finishes. It
                // is cleared to 0 after the copy.
                put(MediaStore.Downloads.IS_PENDING, 1)
            }
            val collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI
            // A null insert or a null stream returns false, and the caller then records the
            // private path.
            val uri: Uri = resolver.insert(collection, values) ?: return false
            resolver.openOutputStream(uri)?.use { os ->
                file.inputStream().use { it.copyTo(os) }
            } ?: return false
            values.clear()
            values.put(MediaStore.Downloads.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
            t.contentUri = uri.toString()
            true
        } catch (_: Throwable) { false }
    }

    private fun safeName(title: String): String {
        // Characters not allowed in file names become spaces.
        val s = title.replace(Regex("[\\\\/:*?\"<>|]"), " ").trim()
        // An empty result becomes "vidrop", and the name is capped at 80 characters.
        return s.ifEmpty { "vidrop" }.take(80)
    }

    /**
     * A name with no dot or an unknown extension maps to application/octet-stream.
     */
    private fun mimeOf(name: String): String = when (name.substringAfterLast('.', "").lowercase()) {
        "mp4" -> "video/mp4"
        "mkv" -> "video/x-matroska"
        "webm" -> "video/webm"
        "m4a" -> "audio/mp4"
        "mp3" -> "audio/mpeg"
        "jpg", "jpeg" -> "image/jpeg"
        "png" -> "image/png"
        else -> "application/octet-stream"
    }

    /** URI للشير/الفتح — بيدعم ملفات content:// للـ Downloads وملفات FileProvider. */
    fun uriFor(t: Task): Uri? {
        // The MediaStore entry takes priority over the private path.
        if (!t.contentUri.isNullOrEmpty()) return Uri.parse(t.contentUri)
        val path = t.filePath ?: return null
        val f = File(path)
        if (!f.exists()) return null
        return try {
            // getUriForFile throws for a file outside the provider's configured paths, and this
            // returns null in that case.
            FileProvider.getUriForFile(appCtx, "${appCtx.packageName}.fileprovider", f)
        } catch (_: Throwable) { null }
    }

    /** يحفظ المهام المنتهية عشان تفضل موجودة بعد قفل التطبيق. */
    private fun persist() {
        try {
            val arr = JSONArray()
            // Only DONE tasks are saved. Queued, running, failed and canceled tasks are gone after
            // a restart.
            store.filter { it.status == Task.Status.DONE }.forEach { t ->
                arr.put(JSONObject().apply {
                    put("id", t.id)
                    put("url", t.url)
                    put("title", t.title)
                    // Null fields are written as "", and restore() maps "" back to null.
                    put("thumb", t.thumb ?: "")
                    put("quality", t.qualityLabel)
                    put("size", t.sizeText)
                    put("uri", t.contentUri ?: "")
                    put("path", t.filePath ?: "")
                    put("created", t.createdAt)
                })
            }
            appCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, arr.toString()).apply()
        } catch (_: Throwable) {}
    }

    /** يرجّع المهام المنتهية اللي اتخزنت قبل قفل التطبيق. */
    private fun restore() {
        try {
            val raw = appCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null) ?: return
            val arr = JSONArray(raw)
            val list = mutableListOf<Task>()
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                // A missing id gets a fresh 8-character random id, and a missing date falls back
                // to the current time.
                val t = Task(
                    id = o.optString("id", UUID.randomUUID().toString().take(8)),
                    url = o.optString("url", ""),
                    title = o.optString("title", ""),
                    thumb = o.optString("thumb", "").takeIf { it.isNotEmpty() },
                    qualityLabel = o.optString("quality", ""),
                    createdAt = o.optLong("created", System.currentTimeMillis()),
                    sizeText = o.optString("size", ""),
                    contentUri = o.optString("uri", "").takeIf { it.isNotEmpty() },
                    filePath = o.optString("path", "").takeIf { it.isNotEmpty() }
                )
                t.status = Task.Status.DONE
                t.progress = 100
                list.add(t)
            }
            // This replaces the list wholesale. It runs only from init().
            store.clear()
            store.addAll(list)
            publish()
        } catch (_: Throwable) {}
    }
}
