/*
 * Shadows Application.onCreate under Robolectric so nativeLibraryDir points at stubs in the
 * working directory, where the engine's Python is looked for.
 */
package com.torvevo.nashat.vidrop

import android.app.Application
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication

/**
 * The host's part: Android unpacks the engine's Python into nativeLibraryDir before the app
 * starts; Robolectric leaves it null. Points it at the stand-in in stubs/ (robolectric.properties).
 */
@Implements(Application::class)
class ShadowDeviceApplication : ShadowApplication() {
    @RealObject
    private lateinit var app: Application

    @Implementation
    protected fun onCreate() {
        app.applicationInfo.nativeLibraryDir = File("stubs").absolutePath
    }
}
