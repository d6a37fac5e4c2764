/*
 * Holds the numeric error code of a failed ad request.
 */
package ads;

public class AdError {
    public int errorCode;
}
