/*
 * Shows download tasks as rows in a RecyclerView, with progress, status text and buttons that
 * depend on each task's state. When a new list arrives, ListAdapter compares it with DIFF and
 * rebinds only the rows whose matching task has changed. onBindViewHolder hands each task to
 * VH.bind, which runs bindSafe; if that fails, the error goes to CrashLog and the row shows
 * fallback text. The three callbacks come from the caller and run when the row buttons are tapped.
 */
package com.torvevo.nashat.vidrop

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvevo.nashat.vidrop.databinding.ItemDownloadBinding

class DownloadAdapter(
    private val onPlay: (Task) -> Unit,
    private val onShare: (Task) -> Unit,
    private val onDelete: (Task) -> Unit
) : ListAdapter<Task, DownloadAdapter.VH>(DIFF) {

    inner class VH(private val b: ItemDownloadBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(t: Task) {
            // حرّاسة شاملة: أي خطأ هنا لن ينهار له التطبيق — يُسجَّل ويُعرض نص بديل.
            try { bindSafe(t) } catch (e: Throwable) {
                CrashLog.record(b.root.context, e, "تعذر عرض عنصر في قائمة التنزيلات")
                try {
                    b.dlTitle.text = t.title.ifBlank { t.url }
                    b.dlStatus.text = "تعذر عرض التفاصيل"
                } catch (_: Throwable) {}
            }
        }

        private fun bindSafe(t: Task) {
            b.dlTitle.text = t.title.ifBlank { t.url }

            // Joins only the non-blank parts with " · ", so quality "720p" and an empty size give
            // "720p"; if both are blank the line is hidden below.
            b.dlMeta.text = listOf(t.qualityLabel, t.sizeText)
                .filter { it.isNotBlank() }
                .joinToString(" · ")
            b.dlMeta.isVisible = b.dlMeta.text.isNotBlank()

            when (t.status) {
                Task.Status.RUNNING -> {
                    b.dlProgress.isVisible = true
                    b.dlProgress.isIndeterminate = false
                    // For progress 42, speed "1.2MB/s" and a blank eta, the status line reads "42%
                    // · 1.2MB/s".
                    b.dlProgress.setProgressCompat(t.progress, true)
                    val s = buildString {
                        append("${t.progress}%")
                        if (t.speed.isNotBlank()) append(" · ${t.speed}")
                        if (t.eta.isNotBlank()) append(" · ${t.eta}")
                    }
                    b.dlStatus.text = s
                }
                Task.Status.QUEUED -> {
                    b.dlProgress.isVisible = true
                    b.dlProgress.isIndeterminate = true
                    b.dlStatus.text = "في الانتظار…"
                }
                Task.Status.DONE -> {
                    b.dlProgress.isVisible = false
                    b.dlStatus.text = "تم الحفظ في Downloads/Nazzel"
                }
                Task.Status.FAILED -> {
                    b.dlProgress.isVisible = false
                    b.dlStatus.text = t.error ?: "فشل التنزيل"
                }
                Task.Status.CANCELED -> {
                    b.dlProgress.isVisible = false
                    b.dlStatus.text = "تم الإلغاء"
                }
            }

            // Rows are recycled, so every bind must reset the enabled state, the alpha and the
            // listeners; otherwise a row would keep the buttons of its previous task.
            val done = t.status == Task.Status.DONE
            b.btnPlay.isEnabled = done
            b.btnShare.isEnabled = done
            b.btnPlay.alpha = if (done) 1f else 0.35f
            b.btnShare.alpha = if (done) 1f else 0.35f
            // The listener tests the done value captured at bind time, so a tap acts only if the
            // task was DONE when the row was last bound.
            b.btnPlay.setOnClickListener { if (done) onPlay(t) }
            b.btnShare.setOnClickListener { if (done) onShare(t) }
            b.btnDelete.setOnClickListener { onDelete(t) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemDownloadBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(getItem(position))

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Task>() {
            // Rows are matched by id, so a task whose fields change keeps its own row and gets a
            // content update.
            override fun areItemsTheSame(a: Task, b: Task) = a.id == b.id
            // Title and qualityLabel are not compared, so a change to only those fields does not
            // rebind the row.
            override fun areContentsTheSame(a: Task, b: Task) =
                a.status == b.status && a.progress == b.progress &&
                a.sizeText == b.sizeText && a.speed == b.speed &&
                a.eta == b.eta && a.error == b.error
        }
    }
}
