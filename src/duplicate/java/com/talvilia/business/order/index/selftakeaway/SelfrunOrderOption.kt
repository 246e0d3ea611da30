/*
 * Models three actions on a self-run order, each carrying that order and its detail.
 */
package com.talvilia.business.order.index.selftakeaway

import com.talvilia.business.base.data.model.bean.Selfrun

/**
 * Sealed, so a when over options needs no else branch.
 */
sealed class SelfrunOrderOption(val order: Selfrun.Order, val detail: Selfrun.OrderDetail) {

    class RefundAll(order: Selfrun.Order, detail: Selfrun.OrderDetail) : SelfrunOrderOption(order, detail)

    class Refund(order: Selfrun.Order, detail: Selfrun.OrderDetail) : SelfrunOrderOption(order, detail)

    class AntiSettlement(order: Selfrun.Order, detail: Selfrun.OrderDetail) : SelfrunOrderOption(order, detail)
}
