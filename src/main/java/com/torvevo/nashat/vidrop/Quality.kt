package com.torvevo.nashat.vidrop

/**
 * A selectable output option.
 */
data class Quality(
    val label: String,
    val sub: String,
    val selector: String,
    val audioOnly: Boolean = false,
    val merge: Boolean = false,
    val height: Int = 0,
)
