/*
 * Holds one plan's details as plain strings: title, monthly and total prices with separate alipay
 * variants, device counts, a price detail, and one check URL per payment method.
 */
package org.pelletix.android.client.model

/**
 * All nineteen fields are non-null Strings, so prices and counts need parsing before any
 * arithmetic; equality and copy cover every field.
 */
data class ProductList(
    val speedtest_productid: String,
    val title: String,
    val price_month:String,
    val price_month_alipay: String,
    val devices: String,
    val total: String,
    val total_alipay: String,

    val price: String,
    val usd: String,
    val device: String,
    val check_url_stripe_card: String,
    val check_url_paypal: String,
    val check_url_alipay: String,
    val check_url_bitpay: String,
    val check_url_wechatpay: String,
    val check_url_dana: String,
    val check_url_applepay: String,
    val check_url_googlepay: String,
    val price_detail: String,
)
