/*
 * Holds one download job: its source URL, chosen format options, and mutable progress, result and
 * error fields. An eight-character random id and the creation time are filled in at construction.
 */
package com.torvevo.nashat.vidrop

import java.util.UUID

data class Task(
    val id: String = UUID.randomUUID().toString().take(8),
    val url: String,
    var title: String = "",
    var thumb: String? = null,
    var qualityLabel: String = "",
    var formatSelector: String = "bestvideo+bestaudio/best",
    var audioOnly: Boolean = false,
    var merge: Boolean = false,
    var height: Int = 0,
    var status: Status = Status.QUEUED,
    var progress: Int = 0,
    var speed: String = "",
    var eta: String = "",
    var sizeText: String = "",
    var contentUri: String? = null,
    var filePath: String? = null,
    var error: String? = null,
    var createdAt: Long = System.currentTimeMillis()
) {
    /**
     * Lifecycle states of a task; a new task starts as QUEUED.
     */
    enum class Status { QUEUED, RUNNING, DONE, FAILED, CANCELED }
}
