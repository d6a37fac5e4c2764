/*
 * Computes only the sun's altitude for a GMT instant in ms and a place, and writes it into the
 * given state, so one state object can serve many calls.
 */
package astro;

/** The sun's place in the sky by the low-precision solar formulas (about 0.1 degree). */
public final class SunMoonStateComputer {
    public void compute(long gmt, EarthPosition p, SunMoonState out) {
        double d = gmt / 86400000.0 - 10957.5; // days since J2000.0
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double l = Math.toRadians(280.459 + 0.98564736 * d + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double dec = Math.asin(Math.sin(e) * Math.sin(l));
        double ra = Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l));
        // Sidereal time in hours times 15 gives degrees; adding east longitude and subtracting
        // right ascension gives the local hour angle.
        double hourAngle = Math.toRadians((18.697374558 + 24.06570982441908 * d) * 15 + p.longitude) - ra;
        double lat = Math.toRadians(p.latitude);
        out.position.altitude = Math.toDegrees(Math.asin(Math.sin(lat) * Math.sin(dec) + Math.cos(lat) * Math.cos(dec) * Math.cos(hourAngle)));
    }
}
