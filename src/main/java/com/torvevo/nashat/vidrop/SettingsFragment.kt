/*
 * Runs the settings screen: it shows the app and engine versions, runs engine updates, shows,
 * copies and clears the last logged error, switches themes and opens the downloads viewer and the
 * developer links. Views are reached through `_binding`, which exists only from `onViewCreated`
 * until `onDestroyView`. The engine-update callback can arrive after that window closes, so it
 * reads `_binding` directly and stops if it is null.
 */
package com.torvevo.nashat.vidrop

import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.torvevo.nashat.vidrop.databinding.FragmentSettingsBinding

class SettingsFragment : Fragment(R.layout.fragment_settings) {

    /**
     * Holds a value only while the view exists. Reading `binding` outside that window throws.
     */
    private var _binding: FragmentSettingsBinding? = null
    private val binding get() = _binding!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentSettingsBinding.bind(view)

        // Any failure to read the package info falls back to "1.0". A null `versionName` would be
        // shown as the text "null".
        val versionName = try {
            requireContext().packageManager
                .getPackageInfo(requireContext().packageName, 0).versionName
        } catch (e: Throwable) { "1.0" }
        binding.appVersion.text = "VIDROP — الإصدار " + versionName

        // Tied to `viewLifecycleOwner`, so updates stop when the view is destroyed. A null version
        // is shown as a dash.
        Engine.version.observe(viewLifecycleOwner) { v ->
            binding.engineVersion.text = "الإصدار: " + (v ?: "—")
        }
        // While no version is known yet, a preparing placeholder is shown.
        if (Engine.version.value == null) {
            binding.engineVersion.text = "الإصدار: جاري التحضير…"
        }
        binding.btnUpdateEngine.setOnClickListener { updateEngine() }

        bindErrorLog()
        bindThemes()
        bindDeveloper()

        binding.btnOpenFolder.setOnClickListener {
            try {
                // If no app handles the downloads view, a toast tells the user which folder to
                // open by hand.
                startActivity(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS))
            } catch (e: Throwable) {
                Toast.makeText(requireContext(), "افتح تطبيق الملفات وادخل مجلد Downloads/Nazzel",
                    Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun bindErrorLog() {
        refreshErrorLog()
        binding.btnCopyError.setOnClickListener {
            // The log is read again on each click rather than taken from the label.
            val last = CrashLog.last(requireContext()) ?: "مفيش أخطاء مسجلة"
            try {
                val clip = requireContext().getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager
                clip.setPrimaryClip(ClipData.newPlainText("VIDROP error", last))
                Toast.makeText(requireContext(), "تم نسخ سجل الأخطاء", Toast.LENGTH_SHORT).show()
            } catch (e: Throwable) {
                // A clipboard failure is itself written to the crash log. The label is not
                // refreshed here.
                CrashLog.record(requireContext(), e, "تعذر نسخ سجل الأخطاء")
                Toast.makeText(requireContext(), "مش قادر أنسخ، صوّر الرسالة", Toast.LENGTH_SHORT).show()
            }
        }
        binding.btnClearError.setOnClickListener {
            CrashLog.clear(requireContext())
            // After clearing, `last` is null, so the refresh disables both buttons.
            refreshErrorLog()
            Toast.makeText(requireContext(), "تم مسح السجل", Toast.LENGTH_SHORT).show()
        }
    }

    private fun refreshErrorLog() {
        val last = CrashLog.last(requireContext())
        binding.lastError.text = last ?: "مفيش أخطاء مسجلة"
        // The copy and clear buttons are enabled only when a logged error exists.
        binding.btnCopyError.isEnabled = last != null
        binding.btnClearError.isEnabled = last != null
    }

    private fun bindThemes() {
        val ctx = requireContext()
        val current = Prefs.theme(ctx)
        val pairs = listOf(
            binding.btnThemeDark to Prefs.THEME_DARK,
            binding.btnThemeLight to Prefs.THEME_LIGHT,
            binding.btnThemeSunny to Prefs.THEME_SUNNY,
        )
        for ((btn, value) in pairs) {
            // The active theme is fully opaque and the others are dimmed to 0.55. Opacity is not
            // updated on click because the recreate rebuilds the screen.
            btn.alpha = if (value == current) 1f else 0.55f
            btn.setOnClickListener {
                // The preference is read again at click time, so tapping the active theme does
                // nothing. Otherwise the new value is saved and the activity is recreated to apply
                // it.
                if (Prefs.theme(requireContext()) != value) {
                    Prefs.setTheme(requireContext(), value)
                    activity?.recreate()
                }
            }
        }
    }

    private fun bindDeveloper() {
        binding.rowFacebook.setOnClickListener {
            openUrl("https://social.example/share/developer-page")
        }
        binding.rowYoutube.setOnClickListener {
            openUrl("https://video.example/@developer-channel")
        }
        binding.rowTelegram.setOnClickListener {
            openUrl("https://chat.example/developer-contact")
        }
    }

    private fun openUrl(url: String) {
        try {
            // If no app can open the link, a toast is shown instead of crashing.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Throwable) {
            Toast.makeText(requireContext(), "مفيش تطبيق يفتح الرابط ده", Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateEngine() {
        // The button stays disabled until the callback re-enables it, which keeps the user from
        // starting a second update in the meantime.
        binding.btnUpdateEngine.isEnabled = false
        binding.btnUpdateEngine.text = "بيحدث…"
        Engine.update(requireContext()) { ok, message ->
            activity?.runOnUiThread {
                // The view may already be destroyed when the update finishes
                val b = _binding ?: return@runOnUiThread
                b.btnUpdateEngine.isEnabled = true
                b.btnUpdateEngine.text = "تحديث المحرك"
                Toast.makeText(
                    requireContext(),
                    if (ok) "المحرك اتحدث بنجاح" else "فشل التحديث: ${message ?: ""}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding frees the views. A late update callback then finds null and returns
        // without touching them.
        _binding = null
    }
}
