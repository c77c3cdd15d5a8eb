/*
 * The stored session credentials that DeviceQrApprovalActivity checks before it approves a login;
 * compared with equals, so credentials that changed in the meantime no longer match.
 */
package app.account

data class DeviceCredentials(val userId: Long, val authGeneration: Long, val deviceId: Long, val authId: String)
