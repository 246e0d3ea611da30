/*
 * Resolves the print style for each bill kind: every getter fetches the current ticket setting
 * list from the Repository and returns the first template whose category and type both match the
 * bill's BillTypeEnum entry. When nothing matches, it returns a shared default setting after
 * stamping it with the list's shop details. The defaults are single instances held by this object,
 * so each fallback call mutates and hands out the same object. Nothing is cached here; every call
 * re-reads the list.
 */
package com.talvilia.business.base.util

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.BillStyleSettingList
import com.talvilia.business.base.data.model.bean.print.BillTypeEnum
import com.talvilia.business.base.repository.Repository

// Holds the default bill style settings and the lookups that pick a matching ticket
// template for each bill type, falling back to the default settings.
object BillSettingUtil {
    /**
     * Declared as Nothing?, so the only value it can ever hold is null; the private setter keeps
     * writes inside this object.
     */
    var defaultId: Nothing? = null
        private set
    /**
     * Fallback instances shared by all callers; the getters below overwrite their shop fields in
     * place rather than copying them.
     */
    val cashSettleDefaultSetting: BillStyleSetting
    val cashPreDefaultSetting: BillStyleSetting
    val cashCustomerDefaultSetting: BillStyleSetting
    val cashRefundDefaultSetting: BillStyleSetting
    val waimaiCustomerDefaultSetting: BillStyleSetting
    val waimaiMerchantDefaultSetting: BillStyleSetting
    val depositCertificateDefaultSetting: BillStyleSetting
    val depositRefundCertificateDefaultSetting: BillStyleSetting
    val preOrderDefaultSetting: BillStyleSetting
    val businessCollectStatDefaultSetting: BillStyleSetting
    val kitchenWholeDefaultSetting: BillStyleSetting
    val kitchenRefundDefaultSetting: BillStyleSetting
    val kitchenUrgeDefaultSetting: BillStyleSetting
    val kitchenServerDefaultSetting: BillStyleSetting
    val kitchenChangeDishDefaultSetting: BillStyleSetting
    val kitchenChangeTableDefaultSetting: BillStyleSetting
    val waimaiKitchenDefaultSetting: BillStyleSetting
    val waimaiKitchenUrgeDefaultSetting: BillStyleSetting
    val waimaiKitchenRefundDefaultSetting: BillStyleSetting
    val tagDefaultSetting: BillStyleSetting
    val tagWaimaiDefaultSetting: BillStyleSetting

    /**
     * May be null, in which case each getter skips both the scan and the shop-field copy and
     * returns its default as it stands.
     */
    fun getTicketStyleSettingList(): BillStyleSettingList? = Repository.getTicketSettingList()

    fun getCashSettleSetting(): BillStyleSetting {
        val it = getTicketStyleSettingList()

        // forEach is inline, so the return inside the lambda exits the whole getter with the first
        // matching template; later entries with the same category and type are never reached. A
        // null templateList skips the scan.
        it?.templateList?.forEach { styleItem ->
            //查找结账单的消息模板
            if (styleItem.ticketCategory == BillTypeEnum.CASH_SETTLE.ticketCategory
                && styleItem.ticketType == BillTypeEnum.CASH_SETTLE.ticketType
            ) {
                return styleItem
            }
        }
        // Reached only when no template matched. Shop id, logo, address, phone and QR code come
        // from the list level, so the default prints with this shop's details; a null list leaves
        // whatever values an earlier call stored.
        it?.let { list ->
            cashSettleDefaultSetting.shopId = list.shopId
            cashSettleDefaultSetting.shopLogo = list.shopLogo
            cashSettleDefaultSetting.shopAddress = list.shopAddress
            cashSettleDefaultSetting.shopPhone = list.shopPhone
            cashSettleDefaultSetting.qrCode = list.qrCode
        }

        // Same instance on every fallback, so a caller that edits it changes what later calls
        // return.
        return cashSettleDefaultSetting

    }

    /**
     * Same lookup and fallback as the settle getter, keyed on CASH_PRE.
     */
    fun getCashPreSetting(): BillStyleSetting {

        val it = getTicketStyleSettingList()

        it?.templateList?.forEach { styleItem ->
            //查找预结单的消息模板
            if (styleItem.ticketCategory == BillTypeEnum.CASH_PRE.ticketCategory
                && styleItem.ticketType == BillTypeEnum.CASH_PRE.ticketType
            ) {
                return styleItem
            }
        }
        it?.let { list ->
            cashPreDefaultSetting.shopId = list.shopId
            cashPreDefaultSetting.shopLogo = list.shopLogo
            cashPreDefaultSetting.shopAddress = list.shopAddress
            cashPreDefaultSetting.shopPhone = list.shopPhone
            cashPreDefaultSetting.qrCode = list.qrCode
        }

        return cashPreDefaultSetting
    }

    /**
     * A template is taken only if both category and type equal those of CASH_CUSTOMER; matching
     * just one of them is not enough.
     */
    fun getCashCustomerSetting(): BillStyleSetting {

        val it = getTicketStyleSettingList()

        it?.templateList?.forEach { styleItem ->
            //查找客户联的消息模板
            if (styleItem.ticketCategory == BillTypeEnum.CASH_CUSTOMER.ticketCategory
                && styleItem.ticketType == BillTypeEnum.CASH_CUSTOMER.ticketType
            ) {
                return styleItem
            }
        }

        it?.let { list ->
            cashCustomerDefaultSetting.shopId = list.shopId
            cashCustomerDefaultSetting.shopLogo = list.shopLogo
            cashCustomerDefaultSetting.shopAddress = list.shopAddress
            cashCustomerDefaultSetting.shopPhone = list.shopPhone
            cashCustomerDefaultSetting.qrCode = list.qrCode
        }

        return cashCustomerDefaultSetting
    }

    /**
     * 退款单
     */
    fun getCashRefundSetting(): BillStyleSetting {

        val it = getTicketStyleSettingList()

        it?.templateList?.forEach { styleItem ->
            //查找退款单的消息模板
            if (styleItem.ticketCategory == BillTypeEnum.CASH_REFUND.ticketCategory
                && styleItem.ticketType == BillTypeEnum.CASH_REFUND.ticketType
            ) {
                return styleItem
            }
        }

        // Example: a list with shopPhone set and only a CASH_SETTLE template makes this block copy
        // that phone onto the refund default before returning it.
        it?.let { list ->
            cashRefundDefaultSetting.shopId = list.shopId
            cashRefundDefaultSetting.shopLogo = list.shopLogo
            cashRefundDefaultSetting.shopAddress = list.shopAddress
            cashRefundDefaultSetting.shopPhone = list.shopPhone
            cashRefundDefaultSetting.qrCode = list.qrCode
        }

        return cashRefundDefaultSetting
    }

    /**
     * 外卖用户联
     */
    fun getWaimaiCustomerSetting(): BillStyleSetting {
        val it = getTicketStyleSettingList()

        it?.templateList?.forEach { styleItem ->
            //查找外卖用户联的消息模板
            if (styleItem.ticketCategory == BillTypeEnum.CASH_WAIMAI_CUSTOMER.ticketCategory
                && styleItem.ticketType == BillTypeEnum.CASH_WAIMAI_CUSTOMER.ticketType
            ) {
                return styleItem
            }
        }
        it?.let { list ->
            waimaiCustomerDefaultSetting.shopId = list.shopId
            waimaiCustomerDefaultSetting.shopLogo = list.shopLogo
            waimaiCustomerDefaultSetting.shopAddress = list.shopAddress
            waimaiCustomerDefaultSetting.shopPhone = list.shopPhone
            waimaiCustomerDefaultSetting.qrCode = list.qrCode
        }

        // Returned even when the list is null, then still carrying shop fields from any earlier
        // call.
        return waimaiCustomerDefaultSetting

    }

}
