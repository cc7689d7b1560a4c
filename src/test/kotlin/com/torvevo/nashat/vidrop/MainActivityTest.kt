package com.torvevo.nashat.vidrop

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun shown(a: MainActivity) = listOf("home", "downloads", "settings")
        .filter { a.supportFragmentManager.findFragmentByTag(it)!!.let { f -> f.isVisible && f.requireView().visibility == View.VISIBLE } }

    @Test
    fun launchShowsHomeAndNavSwitchesTabs() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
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
}
