package sound;

/** The app's sounds: their assets folder (collectionId) and master volume. */
public final class SoundManager {
    public static final SoundManager instance = new SoundManager("sound");

    public final String collectionId;
    /**
     * Read only when a sound applies its volume, so a change reaches a playing sound at its next
     * volume, pan or mute change.
     */
    public float volume = 1f;

    public SoundManager(String collectionId) {
        this.collectionId = collectionId;
    }
}
