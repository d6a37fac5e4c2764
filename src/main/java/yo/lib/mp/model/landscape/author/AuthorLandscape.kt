package yo.lib.mp.model.landscape.author

/** Log tag of the authored-landscape code. */
internal const val logTag = "AuthorLandscape"
