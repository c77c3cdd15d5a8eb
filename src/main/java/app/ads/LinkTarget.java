/*
 * Three link-handling outcomes, named WEB, EXTERNAL and BLOCKED.
 */
package app.ads;

public enum LinkTarget {
   WEB,
   EXTERNAL,
   BLOCKED;
}
