// Stand-in: spine runtime; draws nothing. Durations come from placeholder skeleton data, text lines "animation seconds".
package rs.lib.mp.spine;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SpineObject {
    public final SpineContext context;
    public final AnimationState state = new AnimationState();
    private final Map<String, Float> durations = new HashMap<>();
    private final Map<Integer, String> attachments = new HashMap<>();

    public SpineObject(SpineContext context) {
        this.context = context;
    }

    public void addSkeletonData(byte[] data) {
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            String[] p = line.trim().split("\\s+");
            if (p.length == 2) durations.put(p[0], Float.parseFloat(p[1]));
        }
    }

    public void setAttachment(int slot, String name) {
        attachments.put(slot, name);
    }

    public final class AnimationState {
        private final Map<Integer, TrackEntry> tracks = new HashMap<>();

        public TrackEntry getCurrent(int track) {
            return tracks.get(track);
        }

        public TrackEntry setAnimation(int track, String name, boolean loop) {
            // Animations missing from the placeholder data last one second.
            TrackEntry e = new TrackEntry(name, loop, durations.getOrDefault(name, 1f));
            tracks.put(track, e);
            return e;
        }
    }

    public static final class TrackEntry {
        public final String animationName;
        public final boolean loop;
        public final float trackDuration;
        public float trackTime;

        TrackEntry(String animationName, boolean loop, float trackDuration) {
            this.animationName = animationName;
            this.loop = loop;
            this.trackDuration = trackDuration;
        }
    }
}
