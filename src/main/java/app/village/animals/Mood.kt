package app.village.animals

/** How cheerful an actor is, 0..1. */
class Mood(value: Float) {
    /**
     * Out-of-range input is clamped, so 1.4 becomes 1 and -0.2 becomes 0.
     */
    val value = value.coerceIn(0f, 1f)

    /**
     * Exactly 0.5 counts as positive.
     */
    fun isPositive() = value >= 0.5f
}
