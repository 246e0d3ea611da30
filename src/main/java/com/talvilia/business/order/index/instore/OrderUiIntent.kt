/*
 * Declares an order UI intent type that has no members.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.UiIntent

class OrderUiIntent : UiIntent {

}
