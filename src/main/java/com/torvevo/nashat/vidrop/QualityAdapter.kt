/*
 * Lists Quality options in a RecyclerView and passes a tapped option to the onClick callback.
 * ListAdapter diffs each submitted list with DIFF.
 */
package com.torvevo.nashat.vidrop

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvevo.nashat.vidrop.databinding.ItemQualityBinding

class QualityAdapter(private val onClick: (Quality) -> Unit) :
    ListAdapter<Quality, QualityAdapter.VH>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Quality>() {
            // Options with the same label count as the same row, so changing only a label's
            // selector shows as an update rather than a removal and insert.
            override fun areItemsTheSame(a: Quality, b: Quality) = a.label == b.label
            override fun areContentsTheSame(a: Quality, b: Quality) = a == b
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemQualityBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(getItem(position))

    inner class VH(private val b: ItemQualityBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(q: Quality) {
            b.qualityLabel.text = q.label
            b.qualitySub.text = q.sub
            b.qualityIcon.setImageResource(
                if (q.audioOnly) R.drawable.ic_music else R.drawable.ic_video
            )
            // The listener is set again on each bind, so a recycled row reports the option it now
            // shows.
            b.root.setOnClickListener { onClick(q) }
        }
    }

}
