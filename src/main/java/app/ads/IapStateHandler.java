/*
 * Three plain states, WEB, EXTERNAL and BLOCKED, with no fields or behaviour.
 */
package app.ads;

public enum IapStateHandler { WEB, EXTERNAL, BLOCKED }
