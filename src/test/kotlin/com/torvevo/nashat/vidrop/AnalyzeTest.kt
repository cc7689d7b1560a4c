/*
 * Drives Home's analyze flow under Robolectric: type into the URL field, tap Analyze, then check
 * the progress spinner, the result card, the quality list and the toasts. Every case starts from
 * Host.launchReady so the engine is up before the tap. The analysis ends off the main thread, so
 * results are awaited with Host.waitFor. Pages come from Host.site, a local server where
 * watch.html exists and gone.html gets a 404.
 */
package com.torvevo.nashat.vidrop

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AnalyzeTest {

    private fun analyze(a: MainActivity, text: String) {
        a.requireViewById<EditText>(R.id.inputUrl).setText(text)
        a.requireViewById<View>(R.id.btnAnalyze).performClick()
    }

    @Test
    fun analyzeShowsTheResultCardWithQualities() {
        val a = Host.launchReady()
        assertTrue(a.v<TextView>(R.id.engineStatus).text.startsWith("المحرك جاهز · "))
        analyze(a, Host.site() + "/watch.html")
        // Checked right after the click, before the looper runs: the spinner shows and the button
        // is disabled, so a second tap cannot start another analysis.
        assertEquals(View.VISIBLE, a.v<View>(R.id.analyzeProgress).visibility)
        assertFalse(a.v<View>(R.id.btnAnalyze).isEnabled)
        Host.waitFor { a.v<View>(R.id.resultCard).visibility == View.VISIBLE }

        assertEquals(View.GONE, a.v<View>(R.id.analyzeProgress).visibility)
        assertEquals("Clip", a.v<TextView>(R.id.videoTitle).text)
        // The page's JSON-LD duration PT1M5S is 65 seconds, so both the meta line and the badge
        // read 1:05.
        assertEquals("generic · 1:05", a.v<TextView>(R.id.videoMeta).text)
        assertEquals(View.VISIBLE, a.v<View>(R.id.durationBadge).visibility)
        assertEquals("1:05", a.v<TextView>(R.id.durationBadge).text)
        Host.waitFor { a.v<ImageView>(R.id.thumb).drawable != null }
        val list = (a.v<RecyclerView>(R.id.qualityList).adapter as QualityAdapter).currentList
        assertEquals(listOf("أفضل جودة", "1080p", "720p", "480p", "360p", "صوت فقط"), list.map { it.label })
    }

    @Test
    fun textThatIsNotALinkIsRefused() {
        val a = Host.launchReady()
        // Without a scheme this text is refused at once, so the spinner never shows and the button
        // stays enabled.
        analyze(a, "video.example/v/42")
        assertEquals("الصق رابط صحيح الأول", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, a.v<View>(R.id.analyzeProgress).visibility)
        assertTrue(a.v<View>(R.id.btnAnalyze).isEnabled)
    }

    @Test
    fun engineErrorIsShownInArabic() {
        val a = Host.launchReady()
        analyze(a, Host.site() + "/gone.html")
        // Waiting on the re-enabled button rather than on a view means the failed analysis has
        // fully ended before the toast is read.
        Host.waitFor { a.v<View>(R.id.btnAnalyze).isEnabled }
        assertEquals("المحتوى غير متاح أو اتحذف.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, a.v<View>(R.id.resultCard).visibility)
    }
}
