/*
 * How the server of a connect round is chosen: GPS (automatic from the location report),
 * REGION (automatic within a region) or MANUAL (the server the user picked).
 */
package app.ads;

public enum RoundMode {
    GPS,
    REGION,
    MANUAL
}
