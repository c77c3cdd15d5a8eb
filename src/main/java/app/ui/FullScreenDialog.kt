/*
 * Marks a dialog fragment that BaseDialogFragment sizes like the LAN proxy panel: 95% of the
 * display height, anchored at the bottom, on a transparent window.
 */
package app.ui

interface FullScreenDialog
