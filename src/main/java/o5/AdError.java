package o5;

public class AdError {
    public int errorCode;
}
