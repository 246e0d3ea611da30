/*
 * Lists overlay dialogs for ordering; the permission dialog holds a permission type and a
 * follow-up callback.
 */
package unnamed

sealed interface OrderMealOverlayDialogState {

    data class MenuPermissionAuthDialog(
        val permissionType: PermissionType,
        val nextAction: () -> Unit,
    ) : OrderMealOverlayDialogState

}
