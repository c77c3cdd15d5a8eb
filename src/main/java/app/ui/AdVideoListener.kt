package app.ui

/**
 * The home native ad's video lifecycle callbacks; as in the other build's HomeActivityVideoLifecycleCallbacks,
 * only the base behaviour (nothing) runs.
 */
class AdVideoListener
