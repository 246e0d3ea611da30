/*
 * Sealed UiEvent type for the shop remark screen, with no subtypes declared.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.UiEvent

sealed class ShopRemarkEvent : UiEvent {

}
