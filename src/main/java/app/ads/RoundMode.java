package app.ads;

public enum RoundMode {
    MANUAL,
    REGION,
    GPS
}
