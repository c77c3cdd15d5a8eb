/*
 * Outbound protocol of a stored server config; Home stores VMess configs only.
 */
package org.galmevex.android.client.dto

enum class EConfigType(val protocol: String) {
    VMESS("vmess")
}
