/*
 * Prompt kinds; RateDialog passes RATING to every rateClient call.
 */
package app.ads;

public enum PromptType { EMAIL, RATING }
