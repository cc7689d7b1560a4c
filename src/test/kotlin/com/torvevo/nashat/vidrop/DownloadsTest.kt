/*
 * Exercises the download queue end to end: tasks come either from a tapped quality row on Home or
 * straight from Downloads.enqueue, run against Host.site's local files, and are checked through
 * both Downloads.tasks and the rows of the Downloads list. Downloads is a singleton shared across
 * tests, so start() resets it and empties its list before each case. The helpers chain: pick taps
 * a row and returns the new task, row waits for its view holder, and done waits for a final
 * status. Most checks read a task back by id with now, because the list hands out its own entries.
 */
package com.torvevo.nashat.vidrop

import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
// A phone-sized screen: Home's quality list must lay out all its rows below the result card.
@Config(qualifiers = "w411dp-h891dp")
class DownloadsTest {

    private lateinit var a: MainActivity
    private lateinit var base: String

    @Before
    fun start() {
        a = Host.launchReady()
        // The singletons outlive a test: Downloads takes this test's app and an empty list.
        Host.restartDownloads()
        Downloads.tasks.value!!.forEach { Downloads.remove(it) }
        // A post left queued when a test ends is dropped with the looper, and LiveData posts no more.
        ShadowLooper.idleMainLooper()
        base = Host.site()
    }

    private fun <T : View> v(id: Int) = a.v<T>(id)

    /**
     * Leaves Home showing the result card, which pick needs because the quality rows only exist
     * after an analysis.
     */
    private fun analyze() {
        v<EditText>(R.id.inputUrl).setText("$base/watch.html")
        v<View>(R.id.btnAnalyze).performClick()
        Host.waitFor { v<View>(R.id.resultCard).visibility == View.VISIBLE }
    }

    /** Taps a quality row on Home, as a user does; returns the task it enqueued. */
    private fun pick(label: String): Task {
        val list = v<RecyclerView>(R.id.qualityList)
        val pos = (list.adapter as QualityAdapter).currentList.indexOfFirst { it.label == label }
        // Idling afterwards lets the toast and the LiveData post for the new task land before the
        // list is read.
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        // The newest task is taken to head the list, so first() is the one just enqueued.
        return Downloads.tasks.value!!.first()
    }

    /** The task as the list shows it now. */
    private fun now(t: Task) = Downloads.tasks.value!!.first { it.id == t.id }

    private fun row(t: Task): View {
        val list = v<RecyclerView>(R.id.downloadsList)
        // The position is looked up again on every call, because the row may not be laid out yet
        // or may move as tasks change.
        val holder = { list.findViewHolderForAdapterPosition(Downloads.tasks.value!!.indexOfFirst { it.id == t.id }) }
        Host.waitFor { holder() != null }
        return holder()!!.itemView
    }

    private fun status(t: Task) = row(t).requireViewById<TextView>(R.id.dlStatus).text.toString()

    /** Waits until [t] has ended; returns it as the list shows it then. */
    private fun done(t: Task): Task {
        // Any status other than QUEUED or RUNNING counts as ended, so DONE, FAILED and CANCELED
        // all stop the wait.
        Host.waitFor { now(t).status.let { it != Task.Status.QUEUED && it != Task.Status.RUNNING } }
        return now(t)
    }

    @Test
    fun qualitiesDownloadFromHomeAndEndDone() {
        analyze()
        val started = pick("360p")
        assertEquals("بدأ التنزيل: 360p", ShadowToast.getTextOfLatestToast())
        assertTrue(v<View>(R.id.downloadsList).isShown)
        val single = done(started)
        assertEquals(Task.Status.DONE, single.status)
        assertEquals("تم الحفظ في Downloads/Nazzel", status(single))
        // Size text is the byte count in units of 1024: 200_000 / 1024 is about 195.3, shown as
        // 195.
        assertEquals("360p · 195 كيلو", row(single).requireViewById<TextView>(R.id.dlMeta).text.toString())
        // The 360p file is the 200_000-byte p360.mp4 from Host.site, saved whole.
        assertEquals(200_000L, File(single.filePath!!).length())

        val audio = done(pick("صوت فقط"))
        assertEquals(Task.Status.DONE, audio.status)
        assertTrue(audio.filePath!!.endsWith(".m4a"))

        // Above 720p: video and audio passes, a merge that cannot run here, then the fallback.
        val task = pick("1080p")
        val seen = mutableListOf<Int>()
        // Progress is sampled on every pass of waitFor, so seen records each value the list showed
        // until the task ended.
        Host.waitFor { now(task).let { seen += it.progress; it.status == Task.Status.DONE || it.status == Task.Status.FAILED } }
        val merged = now(task)
        assertEquals(Task.Status.DONE, merged.status)
        // A sorted copy equal to the original means progress never went backwards across the
        // passes, even between the video and audio passes.
        assertEquals(seen.sorted(), seen)
        assertEquals(100, seen.last())
        assertTrue(File(merged.filePath!!).exists())
    }

    @Test
    fun failedDownloadShowsTheErrorAndIsLogged() {
        // gone.html is not served, so the engine meets a 404 and the task must end FAILED.
        val t = Task(url = "$base/gone.html")
        Downloads.enqueue(t)
        a.selectTab(1)
        done(t)
        assertEquals(Task.Status.FAILED, t.status)
        assertEquals("المحتوى غير متاح أو اتحذف.", status(t))
        assertTrue(CrashLog.last(a)!!.contains("فشل تنزيل: $base/gone.html"))
        row(t).requireViewById<View>(R.id.btnPlay).performClick()
        // A failed row has no file, so Play starts no activity.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    /**
     * Play and Share both wrap their intent in a chooser, so this unwraps the intent inside it for
     * the checks.
     */
    private fun chosen(): Intent = shadowOf(a).nextStartedActivity.let {
        assertEquals(Intent.ACTION_CHOOSER, it.action)
        @Suppress("DEPRECATION") it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun finishedRowsPlayShareAndDelete() {
        analyze()
        val t = done(pick("360p"))
        val uri = Downloads.uriFor(t)!!
        row(t).requireViewById<View>(R.id.btnPlay).performClick()
        val play = chosen()
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals(uri, play.data)
        assertEquals("video/*", play.type)
        // The read grant lets the receiving app open the file behind the uri.
        assertTrue(play.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        row(t).requireViewById<View>(R.id.btnShare).performClick()
        val share = chosen()
        assertEquals(Intent.ACTION_SEND, share.action)
        @Suppress("DEPRECATION") assertEquals(uri, share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // The shared text is the title from the page's JSON-LD.
        assertEquals("Clip", share.getStringExtra(Intent.EXTRA_TEXT))

        row(t).requireViewById<View>(R.id.btnDelete).performClick()
        // Delete goes through the looper before the list updates.
        ShadowLooper.idleMainLooper()
        assertFalse(Downloads.tasks.value!!.contains(t))
        assertFalse(File(t.filePath!!).exists())
    }

    @Test
    fun cancelStopsRunningAndQueuedTasks() {
        // slow.mp4 is 3,000,000 bytes sent in small slow chunks, so a task on it stays running
        // long enough to be canceled.
        val running = Task(url = "$base/slow.mp4", formatSelector = "best")
        val queued = Task(url = "$base/slow.mp4", formatSelector = "best")
        Downloads.enqueue(running)
        Downloads.enqueue(queued)
        a.selectTab(1)
        // The running row shows yt-dlp's progress and speed.
        Host.waitFor { Regex("""\d+% · [0-9.]+[KMG]?i?B/s.*""").matches(status(running)) }
        // The second task is still waiting while the first is running, so tasks run one at a time.
        assertEquals("في الانتظار…", status(queued))

        // A caller that only sees the list hands over its copies.
        Downloads.cancel(now(queued))
        Downloads.cancel(now(running))
        // Canceling through list entries must still reach the tasks as enqueued, since the asserts
        // read the original objects.
        done(running)
        assertEquals(Task.Status.CANCELED, running.status)
        assertEquals("تم الإلغاء", status(queued))
        val dl = File(a.getExternalFilesDir(null), "dl")
        // A canceled run leaves no partial folder under dl named by its id.
        assertFalse(File(dl, running.id).exists())
        // The pause gives the worker time to pick up the next task had the cancel not taken.
        Thread.sleep(1000)
        // The queued task never ran.
        assertEquals(Task.Status.CANCELED, queued.status)
        assertFalse(File(dl, queued.id).exists())
    }

    @Test
    fun onlyFinishedTasksComeBackAfterARestart() {
        analyze()
        val kept = done(pick("360p"))
        // One failed task and one canceled task are added next to the finished one, so the restart
        // has to drop both.
        Task(url = "$base/gone.html").also { Downloads.enqueue(it); done(it) }
        Downloads.cancel(Task(url = "$base/slow.mp4").also { Downloads.enqueue(it) })
        // Rebuilds Downloads from its stored state, as a fresh start of the app would.
        Host.restartDownloads()
        val back = Downloads.tasks.value!!
        assertEquals(listOf(kept.id), back.map { it.id })
        assertEquals(listOf("Clip", "360p", "195 كيلو", kept.filePath), back[0].let { listOf(it.title, it.qualityLabel, it.sizeText, it.filePath) })
        assertEquals(Task.Status.DONE, back[0].status)
    }

    @Test
    fun etaAndSpeedAreReadFromYtDlpLines() {
        // 125 seconds is 2 minutes and 5 seconds, shown as m:ss, while 45 seconds uses the seconds
        // wording.
        assertEquals("باقي 2:05", Downloads.etaText(125))
        assertEquals("باقي 45 ثانية", Downloads.etaText(45))
        // Zero means no estimate, so the text is empty.
        assertEquals("", Downloads.etaText(0))
        val speed = { line: String -> Downloads.SPEED.find(line)?.groupValues?.get(1) }
        assertEquals("1.23MiB/s", speed("[download]  50.0% of 9.00MiB at 1.23MiB/s ETA 00:04"))
        assertEquals("800KiB/s", speed("[download]  10.0% of 9.00MiB at 800KiB/s ETA 00:10"))
        // Without a number before the unit the pattern does not match, so no speed is shown.
        assertNull(speed("[download]  10.0% of 9.00MiB at Unknown speed"))
    }

    @Test
    fun muxerMergesVideoAndAudioIntoOneFile() {
        val dir = a.cacheDir
        // The files hold 64 zero bytes; the extractor's tracks for them come from
        // ShadowMediaExtractor below, and n.m4a gets none.
        val (video, audio, bare) = listOf("v.mp4", "a.m4a", "n.m4a").map { File(dir, it).apply { writeBytes(ByteArray(64)) } }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.absolutePath),
            MediaFormat.createVideoFormat("video/avc", 640, 360), ByteArray(4096) { 1 })
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(audio.absolutePath),
            MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), ByteArray(1024) { 2 })
        val out = File(dir, "out.mp4")
        assertTrue(Muxer.merge(video, audio, out))
        assertTrue(out.length() > 0)
        // Without an audio track nothing is written.
        val none = File(dir, "none.mp4")
        // The audio file has no track to read, so merge returns false and leaves no output file.
        assertFalse(Muxer.merge(video, bare, none))
        assertFalse(none.exists())
    }
}
