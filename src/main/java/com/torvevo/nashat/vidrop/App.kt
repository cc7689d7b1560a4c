package com.torvevo.nashat.vidrop

import android.app.Application

class App : Application() {

    companion object {
        lateinit var instance: App
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // 1) جهّز صمّام الأعطال أولاً — أي خطأ لاحق يُسجَّل في الهاتف لا يختفي.
        CrashLog.install(this)
        // 2) الأساسيات.
        try { Engine.start(this) } catch (t: Throwable) {
            CrashLog.record(this, t, "فشل تحضير محرك التحميل")
        }
        try { Downloads.init(this) } catch (t: Throwable) {
            CrashLog.record(this, t, "فشل تحميل قائمة التنزيلات")
        }
    }
}
