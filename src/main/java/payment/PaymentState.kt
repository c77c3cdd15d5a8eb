/*
 * Web checkout state shared between SubscriptionActivity.openUrl, which raises paymentPending
 * before handing the checkout URL to the browser, and its onResume, which shows the confirm
 * dialog once and lowers the flag.
 */
package payment

object PaymentState {
    @JvmField
    var paymentPending = false
}
