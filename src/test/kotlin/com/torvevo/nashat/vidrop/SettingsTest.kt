/*
 * Checks the Settings tab and the stores behind it: version lines, the engine update button, theme
 * choice and the activity recreate it causes, the error log from CrashLog, and the folder and link
 * buttons. settings() opens the tab on a fresh or given activity, and tap() clicks and idles so
 * the result is on screen before the assert. Prefs and CrashLog write to the app's
 * SharedPreferences, so cases read back through the same app.
 */
package com.torvevo.nashat.vidrop

import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * A getter, so each use gets the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun settings(a: MainActivity = Host.launch()) = a.also { it.selectTab(2); ShadowLooper.idleMainLooper() }

    private fun tap(a: MainActivity, id: Int) { a.v<View>(id).performClick(); ShadowLooper.idleMainLooper() }

    @Test
    fun versionsFollowTheManifestAndTheEngine() {
        val a = settings()
        // The app version comes from the manifest; the engine line shows a dash until a version is
        // known.
        assertEquals("VIDROP — الإصدار 1.0", a.v<TextView>(R.id.appVersion).text)
        assertEquals("الإصدار: —", a.v<TextView>(R.id.engineVersion).text)
        // Setting the LiveData updates the text at once, with no restart of the tab.
        Engine.version.value = "2024.09.27"
        assertEquals("الإصدار: 2024.09.27", a.v<TextView>(R.id.engineVersion).text)
    }

    @Test
    fun updateDisablesTheButtonAndReportsTheResult() {
        // The update asks GitHub; a proxy on a closed local port keeps it on this machine.
        System.setProperty("https.proxyHost", "127.0.0.1")
        // Nothing listens on port 9 locally, so the update's HTTPS request fails fast.
        System.setProperty("https.proxyPort", "9")
        val a = settings(Host.launchReady())
        tap(a, R.id.btnUpdateEngine)
        assertFalse(a.v<View>(R.id.btnUpdateEngine).isEnabled)
        // While the update runs, the button is disabled and shows the busy label; both are
        // restored when it ends.
        assertEquals("بيحدث…", a.v<TextView>(R.id.btnUpdateEngine).text)
        Host.waitFor { a.v<View>(R.id.btnUpdateEngine).isEnabled }
        assertEquals("تحديث المحرك", a.v<TextView>(R.id.btnUpdateEngine).text)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("فشل التحديث: "))
    }

    /**
     * Resolves the theme's colorPrimary into an ARGB int.
     */
    private fun colorPrimary(a: MainActivity) = TypedValue()
        .also { a.theme.resolveAttribute(com.google.android.material.R.attr.colorPrimary, it, true) }.data

    @Test
    fun themeIsStoredAndTheRecreatedActivityUsesIt() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = settings(c.get())
        // The chosen theme's button is at full alpha and the others at 0.55; dark is chosen when
        // nothing is stored.
        assertEquals(listOf(1f, 0.55f, 0.55f), listOf(R.id.btnThemeDark, R.id.btnThemeLight, R.id.btnThemeSunny).map { a.v<View>(it).alpha })
        tap(a, R.id.btnThemeDark)
        // Tapping the theme already in use does not recreate the activity.
        assertSame(a, c.get())

        tap(a, R.id.btnThemeLight)
        assertEquals(Prefs.THEME_LIGHT, Prefs.theme(app))
        val b = c.get()
        // A new theme recreates the activity, so the controller now holds a new instance.
        assertTrue(b !== a)
        // 0xFF1565C0 is compared as a signed int, which is what TypedValue.data holds.
        assertEquals(0xFF1565C0.toInt(), colorPrimary(b))
        val shown = listOf("home", "downloads", "settings").filter { tag ->
            b.supportFragmentManager.fragments.any { it.tag == tag && it.isVisible }
        }
        // The recreated activity comes back on Settings, not Home.
        assertEquals(listOf("settings"), shown)
        // Recreation restores the three fragments rather than adding more.
        assertEquals(b.supportFragmentManager.fragments.size, 3)
        assertEquals(R.id.nav_settings, b.v<BottomNavigationView>(R.id.bottomNav).selectedItemId)
        assertEquals(1f, b.v<View>(R.id.btnThemeLight).alpha)
    }

    @Test
    fun errorLogIsShownCopiedAndCleared() {
        assertEquals("مفيش أخطاء مسجلة", settings().v<TextView>(R.id.lastError).text)
        CrashLog.record(app, IllegalStateException("boom"), "فشل تنزيل: x")
        val a = settings()
        assertEquals(CrashLog.last(app), a.v<TextView>(R.id.lastError).text)
        // The stored entry is the time stamp, the note after a dash, then the exception's class
        // and message.
        assertTrue(a.v<TextView>(R.id.lastError).text.contains(" — فشل تنزيل: x\nIllegalStateException: boom"))
        tap(a, R.id.btnCopyError)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(CrashLog.last(app), clip.getItemAt(0).text)
        assertEquals("تم نسخ سجل الأخطاء", ShadowToast.getTextOfLatestToast())
        tap(a, R.id.btnClearError)
        assertNull(CrashLog.last(app))
        assertEquals("مفيش أخطاء مسجلة", a.v<TextView>(R.id.lastError).text)
        // With the log empty there is nothing to copy or clear, so both buttons are disabled.
        assertFalse(a.v<View>(R.id.btnCopyError).isEnabled || a.v<View>(R.id.btnClearError).isEnabled)
    }

    @Test
    fun folderAndDeveloperLinksStartTheirActivities() {
        val a = settings()
        val started = listOf(R.id.btnOpenFolder, R.id.rowFacebook, R.id.rowYoutube, R.id.rowTelegram).map {
            tap(a, it)
            shadowOf(a).nextStartedActivity
        }
        // The folder button opens the system Downloads view.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, started[0].action)
        assertEquals(listOf(Intent.ACTION_VIEW), started.drop(1).map { it.action }.distinct())
        assertEquals(listOf("https://social.example/share/developer-page", "https://video.example/@developer-channel",
            "https://chat.example/developer-contact"), started.drop(1).map { it.data.toString() })
        // With no app to take them, each says so.
        shadowOf(a.application).checkActivities(true)
        tap(a, R.id.btnOpenFolder)
        assertEquals("افتح تطبيق الملفات وادخل مجلد Downloads/Nazzel", ShadowToast.getTextOfLatestToast())
        tap(a, R.id.rowTelegram)
        assertEquals("مفيش تطبيق يفتح الرابط ده", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun crashLogKeepsUncaughtErrorsAndHandsThemOn() {
        val seen = mutableListOf<Throwable>()
        // The handler set here must still receive the error after install, which shows CrashLog
        // passes errors on.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> seen += e }
        CrashLog.install(app)
        val boom = RuntimeException("boom")
        // join() makes sure the thread has died and both handlers have run before the asserts.
        Thread { throw boom }.apply { start(); join() }
        assertEquals(listOf<Throwable>(boom), seen)
        assertTrue(CrashLog.last(app)!!.contains("خطأ غير متوقع\nRuntimeException: boom\n"))
    }

    /**
     * Recurses n times before throwing, so the trace has more than n frames, with a 5000-character
     * message.
     */
    private fun deep(n: Int): Nothing = if (n == 0) throw IllegalStateException("x".repeat(5000)) else deep(n - 1)

    @Test
    fun recordKeepsTenFramesAndAtMost4000Characters() {
        val e = runCatching { deep(20) }.exceptionOrNull()!!
        CrashLog.record(app, e)
        val prefs = app.getSharedPreferences("vidrop_errors", Context.MODE_PRIVATE)
        // The 5000-character message alone passes the limit, so the stored text is cut to exactly
        // 4000 characters.
        assertEquals(4000, prefs.getString("last_error", null)!!.length)
        CrashLog.record(app, IllegalStateException("short"), "note")
        // Frame lines start with two spaces; deep(20) has over 20 frames, but only 10 are kept.
        assertEquals(10, CrashLog.last(app)!!.lines().count { it.startsWith("  ") })
        // With no time stamp stored the text stands alone.
        prefs.edit().remove("last_error_time").commit()
        // The text then starts with the note, with no time stamp in front.
        assertTrue(CrashLog.last(app)!!.startsWith("note\nIllegalStateException: short\n"))
    }

    @Test
    fun unknownThemeFallsBackToDark() {
        Prefs.setTheme(app, 7)
        // 7 is no known theme, so themeRes returns the dark theme.
        assertEquals(R.style.Theme_Vidrop, Prefs.themeRes(app))
        Prefs.setTheme(app, Prefs.THEME_SUNNY)
        assertEquals(R.style.Theme_Vidrop_Sunny, Prefs.themeRes(app))
    }
}
