/*
 * Takes a video link from a share, the clipboard or typing, fetches its metadata with YoutubeDL on
 * an IO thread, and shows the title, details, thumbnail and a list of qualities. Tapping a quality
 * builds a Task and hands it to Downloads. The binding exists only between onViewCreated and
 * onDestroyView, so setUrl parks a link in pendingUrl until the view is there. Analysis is allowed
 * only once Engine.ready is true. currentInfo carries the last analyzed result from showResult to
 * startDownload.
 */
package com.torvevo.nashat.vidrop

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvevo.nashat.vidrop.databinding.FragmentHomeBinding
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLRequest
import com.yausername.youtubedl_android.mapper.VideoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFragment : Fragment(R.layout.fragment_home) {

    private var _b: FragmentHomeBinding? = null
    /**
     * Throws if read while no view exists, so it is only used from view callbacks and from
     * coroutines tied to viewLifecycleOwner.
     */
    private val b get() = _b!!

    /**
     * Supplies only the title and thumbnail for a download. The link itself is read from the text
     * field at tap time.
     */
    private var currentInfo: VideoInfo? = null
    /**
     * Created with the fragment rather than the view, so it outlives view recreation and is simply
     * re-attached in onViewCreated.
     */
    private val qualityAdapter = QualityAdapter { startDownload(it) }
    /**
     * Kept on the fragment, so the automatic clipboard paste runs once per fragment instance, not
     * on every view recreation.
     */
    private var autoPasted = false
    /** A URL handed to setUrl before the view existed (a share on a cold start). */
    private var pendingUrl: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _b = FragmentHomeBinding.bind(view)

        b.qualityList.layoutManager = LinearLayoutManager(requireContext())
        b.qualityList.adapter = qualityAdapter
        b.qualityList.isNestedScrollingEnabled = false

        b.inputLayout.setEndIconOnClickListener { pasteFromClipboard(force = true) }
        b.btnAnalyze.setOnClickListener { analyze() }

        Engine.ready.observe(viewLifecycleOwner) { renderEngineState(it) }
        Engine.error.observe(viewLifecycleOwner) { err ->
            if (!err.isNullOrBlank()) {
                b.engineStatus.text = "تعذر تجهيز المحرك: " + Formats.errorText(err)
            }
        }

        // A parked link is applied before the automatic paste. Because the field is then
        // non-empty, the unforced paste returns without overwriting it.
        pendingUrl?.let { pendingUrl = null; setUrl(it) }
        if (!autoPasted) {
            autoPasted = true
            pasteFromClipboard(force = false)
        }
    }

    /** Fills in the URL field; before the view is created, once it is. */
    fun setUrl(url: String) {
        // _b is null before onViewCreated and after onDestroyView. The link is stored and replayed
        // in onViewCreated.
        if (_b == null) { pendingUrl = url; return }
        b.inputUrl.setText(url)
        b.platformLabel.text = Formats.platformName(url)
    }

    /**
     * null means the engine has not reported yet. Only an explicit false shows the failure text.
     */
    private fun renderEngineState(ready: Boolean?) {
        when (ready) {
            true -> b.engineStatus.text = "المحرك جاهز · " + (Engine.version.value ?: "")
            false -> b.engineStatus.text = "المحرك مش جاهز، اقفل التطبيق وافتحه تاني"
            else -> b.engineStatus.text = "جاري تجهيز المحرك…"
        }
    }

    private fun pasteFromClipboard(force: Boolean) {
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = cm.primaryClip ?: return
        if (clip.itemCount <= 0) return
        val text = clip.getItemAt(0).coerceToText(requireContext())?.toString() ?: return
        val url = URL_REGEX.find(text)?.value ?: return
        if (!force && !b.inputUrl.text.isNullOrBlank()) return
        b.inputUrl.setText(url)
        b.platformLabel.text = Formats.platformName(url)
    }

    private fun analyze() {
        val url = b.inputUrl.text?.toString()?.trim().orEmpty()
        // Only a prefix check. A link that YoutubeDL cannot handle surfaces as a failure toast
        // after getInfo.
        if (!url.startsWith("http")) {
            toast("الصق رابط صحيح الأول")
            return
        }
        // Both null (still starting) and false block analysis.
        if (Engine.ready.value != true) {
            toast("المحرك لسه بيجهز، استنى لحظة")
            return
        }
        hideKeyboard()
        b.platformLabel.text = Formats.platformName(url)
        b.analyzeProgress.visibility = View.VISIBLE
        b.btnAnalyze.isEnabled = false
        b.resultCard.visibility = View.GONE

        // Runs on the view's lifecycle scope, so it is cancelled when the view is destroyed and
        // never touches a cleared binding.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Exceptions from getInfo come back as a failed Result instead of crashing. The
                // progress indicator and button are restored on both outcomes.
                runCatching {
                    val req = YoutubeDLRequest(url).apply {
                        addOption("--no-playlist")
                        addOption("--no-warnings")
                    }
                    YoutubeDL.getInstance().getInfo(req)
                }
            }
            b.analyzeProgress.visibility = View.GONE
            b.btnAnalyze.isEnabled = true
            result.onSuccess { info -> showResult(url, info) }
                .onFailure { e -> toast(Formats.errorText(e.message ?: e.toString())) }
        }
    }

    private fun showResult(url: String, info: VideoInfo) {
        currentInfo = info
        // Falls back from title to fulltitle to a fixed default. startDownload uses the same
        // chain.
        val title = info.title ?: info.fulltitle ?: "فيديو"
        b.videoTitle.text = title

        val source = info.extractor ?: Formats.platformName(url)
        val dur = Formats.duration(info.duration)
        // Null or blank parts are dropped. For example, source "X", an empty duration and uploader
        // "U" give "X · U".
        val meta = listOfNotNull(source, dur.takeIf { it.isNotEmpty() }, info.uploader)
            .filter { it.isNotBlank() }
            .joinToString(" · ")
        b.videoMeta.text = meta
        b.durationBadge.visibility = if (dur.isEmpty()) View.GONE else View.VISIBLE
        b.durationBadge.text = dur

        ThumbLoader.load(b.thumb, info.thumbnail)
        qualityAdapter.submitList(Formats.build(info))
        b.resultCard.visibility = View.VISIBLE
    }

    private fun startDownload(q: Quality) {
        val url = b.inputUrl.text?.toString()?.trim().orEmpty()
        if (url.isEmpty()) {
            toast("الصق رابط الفيديو الأول")
            return
        }
        // Covers building the Task, enqueuing it and switching tabs. Any failure is recorded with
        // CrashLog and reported in a toast.
        runCatching {
            val title = currentInfo?.title ?: currentInfo?.fulltitle ?: "فيديو"
            val task = Task(
                url = url,
                title = title,
                thumb = currentInfo?.thumbnail,
                qualityLabel = q.label,
                formatSelector = q.selector,
                audioOnly = q.audioOnly,
                merge = q.merge,
                height = q.height,
            )
            Downloads.enqueue(task)
            toast("بدأ التنزيل: " + q.label)
            (activity as? MainActivity)?.selectTab(1)
        }.onFailure { e ->
            CrashLog.record(requireContext(), e, "تعذر بدء التنزيل")
            toast("مش قادر أبدأ التنزيل: " + (e.message ?: "خطأ غير معروف"))
        }
    }

    private fun hideKeyboard() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
            as InputMethodManager
        imm.hideSoftInputFromWindow(b.inputUrl.windowToken, 0)
    }

    private fun toast(msg: String) = Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references. From here on, b throws until the next onViewCreated.
        _b = null
    }

    companion object {
        private val URL_REGEX = Regex("https?://\\S+")
    }
}
