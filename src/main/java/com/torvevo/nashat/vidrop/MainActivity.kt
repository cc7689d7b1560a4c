package com.torvevo.nashat.vidrop

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.torvevo.nashat.vidrop.databinding.ActivityMainBinding

/**
 * Three-tab shell with a BottomNavigationView and persistent fragment instances.
 * Tabs are instantiated once, at the first creation (a recreated activity reuses the ones the
 * fragment manager restored), and toggled with hide/show so fragment state survives tab
 * switches. selectTab() also moves the nav selection to the shown tab.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var b: ActivityMainBinding
    private lateinit var home: HomeFragment
    private lateinit var downloads: DownloadsFragment
    private lateinit var settings: SettingsFragment
    private var current = 0
    private var syncingNav = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so it is in effect when the layout is
        // inflated below.
        setTheme(Prefs.themeRes(this))
        super.onCreate(savedInstanceState)
        b = ActivityMainBinding.inflate(layoutInflater)
        setContentView(b.root)

        val fm = supportFragmentManager
        home = fm.findFragmentByTag("home") as? HomeFragment ?: HomeFragment()
        downloads = fm.findFragmentByTag("downloads") as? DownloadsFragment ?: DownloadsFragment()
        settings = fm.findFragmentByTag("settings") as? SettingsFragment ?: SettingsFragment()

        // On a first start commitNow attaches all three tabs synchronously; their views come at
        // onStart, so a URL that handleShareIntent gives home waits for its view. Home is the only
        // one left visible.
        if (savedInstanceState == null) fm.beginTransaction()
            .add(R.id.container, home, "home")
            .add(R.id.container, downloads, "downloads")
            .add(R.id.container, settings, "settings")
            .hide(downloads).hide(settings)
            .commitNow()

        b.bottomNav.setOnItemSelectedListener { item ->
            // A throw here must never kill the app over a mere tab switch.
            try {
                when (item.itemId) {
                    R.id.nav_home -> selectTab(0)
                    R.id.nav_downloads -> selectTab(1)
                    else -> selectTab(2)
                }
            } catch (t: Throwable) { CrashLog.record(this, t, "تعذر فتح التبويب") }
            // Returning true accepts the selection even if the switch threw.
            true
        }

        handleShareIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleShareIntent(intent)
    }

    fun selectTab(index: Int) {
        // Reentrancy guard: changing the nav selection below re-enters via the nav listener.
        if (syncingNav) return
        syncingNav = true
        try {
        // Any index other than 1 or 2 shows home.
        val target = when (index) {
            1 -> downloads
            2 -> settings
            else -> home
        }
        // Hiding all three and then showing the target leaves exactly one tab visible. Allowing
        // state loss keeps a switch after onSaveInstanceState from throwing.
        supportFragmentManager.beginTransaction()
            .hide(home).hide(downloads).hide(settings)
            .show(target)
            .commitAllowingStateLoss()
        current = index
        val itemId = when (index) {
            1 -> R.id.nav_downloads
            2 -> R.id.nav_settings
            else -> R.id.nav_home
        }
        // Only move the visual selection; the listener reacts to this change but the guard blocks it.
        if (b.bottomNav.selectedItemId != itemId) {
            b.bottomNav.menu.findItem(itemId)?.isChecked = true
            b.bottomNav.selectedItemId = itemId
        }
        } catch (t: Throwable) { CrashLog.record(this, t, "تعذر تغيير التبويب") }
        finally { syncingNav = false }
    }

    private fun handleShareIntent(intent: Intent?) {
        if (intent == null || intent.action != Intent.ACTION_SEND) return
        if ((intent.type ?: "").startsWith("text/").not()) return
        val text = intent.getStringExtra(Intent.EXTRA_TEXT) ?: return
        val url = URL_REGEX.find(text)?.value ?: return
        selectTab(0)
        home.setUrl(url)
    }

    companion object {
        private val URL_REGEX = Regex("https?://\\S+")
    }
}
