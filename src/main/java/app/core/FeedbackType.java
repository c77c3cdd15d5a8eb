/*
 * Kinds of feedback prompt; RateDialog uses RATING for every repository check and call.
 */
package app.core;

public enum FeedbackType {
    EMAIL, RATING
}
