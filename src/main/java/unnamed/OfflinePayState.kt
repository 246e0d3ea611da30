/*
 * Sealed offline-payment states; the four shown are stateless singleton data objects.
 */
package unnamed

sealed interface OfflinePayState {
    data object NormalOfflinePay : OfflinePayState
    data object SwitchOnlinePay : OfflinePayState
    data object OfflinePaid : OfflinePayState
    data object NetWorkUnAvailable : OfflinePayState
}
