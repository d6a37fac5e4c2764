package astro;

import time.TimeUtil;

public final class SunMoonUtils {
    /** GMT of the sun's highest point during the local day that starts at localDayStart. */
    public static long findZenithTime(SunMoonStateComputer computer, long localDayStart, float timeZone, EarthPosition p) {
        SunMoonState state = new SunMoonState();
        // Converts the local day start to GMT by subtracting the zone offset.
        long start = localDayStart - TimeUtil.zoneOffsetMs(timeZone);
        long best = start;
        double max = -90;
        // There are 1440 one-minute samples over 24 hours, so the result is accurate to a minute.
        // Because of the strict >, the earliest of equal maxima wins.
        for (long t = start; t < start + 86400000L; t += 60000L) {
            computer.compute(t, p, state);
            if (state.position.altitude > max) {
                max = state.position.altitude;
                best = t;
            }
        }
        return best;
    }
}
