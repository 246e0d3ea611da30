/*
 * Pairs an order status with its count, the data behind one menu tab.
 */
package com.talvilia.business.takeout.platform.order

import com.talvilia.business.base.data.model.bean.Takeaway

internal data class PlatformMenuTab(val count: Int, val status: Takeaway.RequestStatus)
