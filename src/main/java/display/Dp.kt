package display

/** This many dp in px, with the system's density. */
val Int.dp: Int
    get() = DisplayUtils.dpToPx(this)
