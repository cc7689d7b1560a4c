/*
 * Covers MainActivity's shell: the bottom navigation and its three tag-named fragments, selectTab,
 * and how a link gets into Home's URL field from a share intent or the clipboard. shown() finds
 * which fragments are on screen, share() and clip() build the inputs, and field() reads the
 * result. Cold start goes through Robolectric.buildActivity with an intent; a share while running
 * goes through the controller's newIntent on the same activity.
 */
package com.torvevo.nashat.vidrop

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * All three fragments stay added; a tab counts as shown only when its fragment is visible and
     * its root view is VISIBLE.
     */
    private fun shown(a: MainActivity) = listOf("home", "downloads", "settings")
        .filter { a.supportFragmentManager.findFragmentByTag(it)!!.let { f -> f.isVisible && f.requireView().visibility == View.VISIBLE } }

    private fun field(a: MainActivity) = a.requireViewById<EditText>(R.id.inputUrl).text.toString()

    private fun share(text: String, type: String = "text/plain") =
        Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_TEXT, text)

    private fun clip(text: String) =
        (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("t", text))

    @Test
    fun launchShowsHomeAndNavSwitchesTabs() {
        val a = Host.launch()
        // The activity runs inside the app's own Application class.
        assertTrue(a.application is App)
        assertEquals(listOf("home"), shown(a))
        assertTrue(a.requireViewById<View>(R.id.btnAnalyze).isShown)

        a.requireViewById<View>(R.id.nav_downloads).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("downloads"), shown(a))
        a.requireViewById<View>(R.id.nav_settings).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("settings"), shown(a))
    }

    @Test
    fun downloadsLetsGoOfItsListWhenItsViewIsDestroyed() {
        val a = Host.launch()
        val downloads = a.supportFragmentManager.findFragmentByTag("downloads")!!
        val adapter = a.v<RecyclerView>(R.id.downloadsList).adapter!!
        a.supportFragmentManager.beginTransaction().detach(downloads).commitNow()
        // With no observers left, the adapter is no longer attached to the destroyed RecyclerView.
        assertFalse(adapter.hasObservers())
        // A new view takes the same adapter again.
        a.supportFragmentManager.beginTransaction().attach(downloads).commitNow()
        // The fragment keeps its adapter across views instead of making a new one.
        assertSame(adapter, a.v<RecyclerView>(R.id.downloadsList).adapter)
        assertTrue(adapter.hasObservers())
    }

    @Test
    fun selectTabFromCodeMovesTheNav() {
        val a = Host.launch()
        val nav = a.requireViewById<BottomNavigationView>(R.id.bottomNav)
        a.selectTab(1)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("downloads"), shown(a))
        assertEquals(R.id.nav_downloads, nav.selectedItemId)
        // An index with no tab falls back to Home and moves the nav with it.
        a.selectTab(7)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("home"), shown(a))
        assertEquals(R.id.nav_home, nav.selectedItemId)
    }

    @Test
    fun sharedLinkOnColdStartLandsInTheFieldOverTheClipboard() {
        clip("https://other.example/clip")
        // The shared text has words around the link; only the URL is kept, and it wins over the
        // link already on the clipboard.
        val a = Robolectric.buildActivity(MainActivity::class.java, share("watch this https://video.example/v/42 now"))
            .setup().get()
        assertEquals(listOf("home"), shown(a))
        assertEquals("https://video.example/v/42", field(a))
        // The platform label is whatever Formats.platformName gives for the URL.
        assertEquals(Formats.platformName("https://video.example/v/42"), a.requireViewById<TextView>(R.id.platformLabel).text)
    }

    @Test
    fun sharedLinkWhileRunningOpensHome() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        c.get().selectTab(2)
        // The share arrives while Settings is showing, and Home is brought forward.
        c.newIntent(share("https://www.youtube.com/watch?v=1"))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("home"), shown(c.get()))
        assertEquals("https://www.youtube.com/watch?v=1", field(c.get()))
        assertEquals("يوتيوب", c.get().requireViewById<TextView>(R.id.platformLabel).text)
        // Text with no link, and a share whose type is not text/plain, both leave the field as it
        // was.
        c.newIntent(share("no link here"))
        c.newIntent(share("https://x.example/img", "image/png"))
        assertEquals("https://www.youtube.com/watch?v=1", field(c.get()))
    }

    @Test
    fun clipboardIsPastedOnFirstViewAndByTheEndIcon() {
        // The link is cut from the text around it when Home's view first appears.
        clip("see https://video.example/v/1")
        val a = Host.launch()
        assertEquals("https://video.example/v/1", field(a))
        val icon = a.requireViewById<View>(com.google.android.material.R.id.text_input_end_icon)
        clip("https://video.example/v/2")
        icon.performClick()
        assertEquals("https://video.example/v/2", field(a))
        // Clipboard text with no link does not overwrite the field.
        clip("nothing to paste")
        icon.performClick()
        assertEquals("https://video.example/v/2", field(a))
    }
}
