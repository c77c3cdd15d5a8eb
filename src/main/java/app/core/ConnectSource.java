package app.core;

public enum ConnectSource {
    MANUAL,
    REGION,
    GPS
}
