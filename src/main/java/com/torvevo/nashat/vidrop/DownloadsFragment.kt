/*
 * Lists downloads in a RecyclerView that is refreshed on every change of Downloads.tasks, and
 * plays or shares a saved file through a chooser intent. Both actions first resolve the file's Uri
 * with Downloads.uriFor and stop with a toast when it is null. The binding is valid only between
 * onViewCreated and onDestroyView.
 */
package com.torvevo.nashat.vidrop

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvevo.nashat.vidrop.databinding.FragmentDownloadsBinding

class DownloadsFragment : Fragment(R.layout.fragment_downloads) {

    private var _binding: FragmentDownloadsBinding? = null
    /**
     * Throws if read before onViewCreated or after onDestroyView, so it is used only inside the
     * view's lifetime.
     */
    private val binding get() = _binding!!

    /**
     * Built once per fragment instance, so it outlives each view and is detached in onDestroyView.
     */
    private val adapter = DownloadAdapter(
        onPlay = ::open,
        onShare = ::share,
        onDelete = { Downloads.remove(it) },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentDownloadsBinding.bind(view)
        binding.downloadsList.layoutManager = LinearLayoutManager(requireContext())
        binding.downloadsList.adapter = adapter
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // nulled binding is never read here.
        Downloads.tasks.observe(viewLifecycleOwner) { list ->
            try {
                adapter.submitList(list)
                binding.emptyState.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                // An empty list shows fixed text; with three tasks the subtitle starts with "3"
                // and then names the save folder.
                binding.downloadsSub.text = if (list.isEmpty()) {
                    "الملفات المحفوظة على جهازك"
                } else {
                    "${list.size} ملف · محفوظة في Downloads/Nazzel"
                }
            } catch (t: Throwable) {
                // A failure while rendering the list is logged instead of crashing the fragment.
                CrashLog.record(requireContext(), t, "تعذر عرض قائمة التنزيلات")
            }
        }
    }

    private fun open(task: Task) {
        val uri = Downloads.uriFor(task)
        if (uri == null) {
            toast("الملف مش موجود")
            return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                // The MIME type follows audioOnly, and the read grant lets the chosen app open the
                // content Uri.
                setDataAndType(uri, if (task.audioOnly) "audio/*" else "video/*")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(intent, "تشغيل الملف"))
        } catch (t: Throwable) {
            // Any failure starting the chooser ends in a toast rather than a crash.
            toast("مفيش تطبيق يقدر يشغل الملف ده")
        }
    }

    private fun share(task: Task) {
        val uri = Downloads.uriFor(task)
        if (uri == null) {
            toast("الملف مش موجود")
            return
        }
        try {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = if (task.audioOnly) "audio/*" else "video/*"
                putExtra(Intent.EXTRA_STREAM, uri)
                // The title is sent as text alongside the file stream.
                putExtra(Intent.EXTRA_TEXT, task.title)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(intent, "مشاركة الملف"))
        } catch (t: Throwable) {
            toast("تعذر المشاركة")
        }
    }

    private fun toast(msg: String) = Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references so the fragment doesn't hold a destroyed view; the adapter it
        // keeps lets go of the list too.
        binding.downloadsList.adapter = null
        _binding = null
    }
}
