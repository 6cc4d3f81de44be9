package com.telradex.view.widget.toolbar

/**
 * How a screen shows the status bar; in both the screen is drawn under it.
 */
enum class Style {
    /** A dimmed status bar over the screen's top. */
    TRANSLUCENCE,
    /** A fully see-through status bar. */
    TRANSPARENT
}
