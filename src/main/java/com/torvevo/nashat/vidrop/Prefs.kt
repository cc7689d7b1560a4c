/*
 * Stores the theme choice as an int in a private SharedPreferences file and maps it to a style,
 * with missing or unknown values falling back to the dark style; setTheme writes asynchronously
 * through apply().
 */
package com.torvevo.nashat.vidrop

import android.content.Context

object Prefs {
    private const val FILE = "vidrop_prefs"
    private const val THEME = "theme"

    const val THEME_DARK = 0
    const val THEME_LIGHT = 1
    const val THEME_SUNNY = 2

    fun theme(ctx: Context): Int = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(THEME, THEME_DARK)

    fun setTheme(ctx: Context, value: Int) {
        ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(THEME, value).apply()
    }

    fun themeRes(ctx: Context): Int = when (theme(ctx)) {
        THEME_LIGHT -> R.style.Theme_Vidrop_Light
        THEME_SUNNY -> R.style.Theme_Vidrop_Sunny
        else -> R.style.Theme_Vidrop
    }
}
