/*
 * Launches MainActivity, waits for the engine to be ready and prints Home's engine status line.
 */
package com.torvevo.nashat.vidrop

import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start (README): VIDROP as the host runs it; prints Home's engine line once ready. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val a = Host.launchReady()
        println(a.requireViewById<TextView>(R.id.engineStatus).text)
    }
}
