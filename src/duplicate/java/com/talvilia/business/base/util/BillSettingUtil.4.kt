/*
 * Picks the BillStyleSetting that each kitchen and tag ticket type should print with. Every getter
 * fetches the current BillStyleSettingList, scans its templateList for the first entry whose
 * ticketCategory and ticketType both equal those of one BillTypeEnum constant, and returns that
 * entry. If none matches, it returns a default instance kept by this object, after copying the
 * list's shop id, logo, address, phone and QR code onto it when the list is non-null. These
 * defaults are mutable and reused, so all callers of one getter share the same object.
 */
package com.talvilia.business.base.util

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.BillStyleSettingList
import com.talvilia.business.base.data.model.bean.print.BillTypeEnum

// Looks up the bill style setting for each ticket type. When no matching template exists,
// a shared default is returned, with its shop info taken from the setting list if there is one.
object BillSettingUtil {

    /**
     * One default per getter, created once with BillStyleSetting's own initial values. Only the
     * five shop fields are ever written here, so any other change a caller makes to a returned
     * default stays visible to later callers.
     */
    private val kitchenServerDefaultSetting = BillStyleSetting()
    private val kitchenChangeDishDefaultSetting = BillStyleSetting()
    private val kitchenChangeTableDefaultSetting = BillStyleSetting()
    private val waimaiKitchenDefaultSetting = BillStyleSetting()
    private val waimaiKitchenUrgeDefaultSetting = BillStyleSetting()
    private val waimaiKitchenRefundDefaultSetting = BillStyleSetting()
    private val tagDefaultSetting = BillStyleSetting()
    private val tagWaimaiDefaultSetting = BillStyleSetting()

    /**
     * Declared as a read-only List, but the instance is a mutable list. Nothing in this object
     * adds entries to it.
     */
    private val currentSupportTicketType: List<BillTypeEnum> = mutableListOf()

    /**
     * Pattern shared by every getter below: a matching template wins, otherwise the refreshed
     * default is returned.
     */
    fun getKitchenServerSetting(): BillStyleSetting {
        // May be null. Both the scan and the shop-info copy are then skipped.
        val setting = getTicketStyleSettingList()
        // Both category and type must match. For example, a template with KITCHEN_SERVER's
        // ticketCategory but another ticketType is passed over. A null templateList is treated
        // like an empty one.
        setting?.templateList?.forEach {
            if (it.ticketCategory == BillTypeEnum.KITCHEN_SERVER.ticketCategory
                && it.ticketType == BillTypeEnum.KITCHEN_SERVER.ticketType
            ) {
                // Returning from inside the forEach lambda exits getKitchenServerSetting itself.
                // Later duplicates in the list are therefore never seen, and list order decides
                // which template wins.
                return it
            }
        }
        // Runs on every fallback call, so the default always carries the shop info of the latest
        // list. When the list is null, the fields keep whatever an earlier call copied in, or
        // their initial values if no call has copied anything yet.
        setting?.let {
            kitchenServerDefaultSetting.shopId = it.shopId
            kitchenServerDefaultSetting.shopLogo = it.shopLogo
            kitchenServerDefaultSetting.shopAddress = it.shopAddress
            kitchenServerDefaultSetting.shopPhone = it.shopPhone
            kitchenServerDefaultSetting.qrCode = it.qrCode
        }
        // The same object is returned on every fallback, so holding onto it and reading it later
        // can show shop info written by a later call.
        return kitchenServerDefaultSetting
    }

    /**
     * Same lookup as getKitchenServerSetting, keyed on KITCHEN_CHANGE_DISH and falling back to its
     * own default instance.
     */
    fun getKitchenChangeDishSetting(): BillStyleSetting {
        val setting = getTicketStyleSettingList()
        setting?.templateList?.forEach {
            if (it.ticketCategory == BillTypeEnum.KITCHEN_CHANGE_DISH.ticketCategory
                && it.ticketType == BillTypeEnum.KITCHEN_CHANGE_DISH.ticketType
            ) {
                return it
            }
        }
        setting?.let {
            kitchenChangeDishDefaultSetting.shopId = it.shopId
            kitchenChangeDishDefaultSetting.shopLogo = it.shopLogo
            kitchenChangeDishDefaultSetting.shopAddress = it.shopAddress
            kitchenChangeDishDefaultSetting.shopPhone = it.shopPhone
            kitchenChangeDishDefaultSetting.qrCode = it.qrCode
        }
        return kitchenChangeDishDefaultSetting
    }

    /**
     * Same lookup keyed on KITCHEN_CHANGE_TABLE. The default is separate, so filling it never
     * touches the other defaults.
     */
    fun getKitchenChangeTableSetting(): BillStyleSetting {
        val setting = getTicketStyleSettingList()
        setting?.templateList?.forEach {
            if (it.ticketCategory == BillTypeEnum.KITCHEN_CHANGE_TABLE.ticketCategory
                && it.ticketType == BillTypeEnum.KITCHEN_CHANGE_TABLE.ticketType
            ) {
                return it
            }
        }
        setting?.let {
            kitchenChangeTableDefaultSetting.shopId = it.shopId
            kitchenChangeTableDefaultSetting.shopLogo = it.shopLogo
            kitchenChangeTableDefaultSetting.shopAddress = it.shopAddress
            kitchenChangeTableDefaultSetting.shopPhone = it.shopPhone
            kitchenChangeTableDefaultSetting.qrCode = it.qrCode
        }
        return kitchenChangeTableDefaultSetting
    }

    /**
     * Matches on BillTypeEnum.KITCHEN_WAIMAI, whose name differs from this getter's.
     */
    fun getWaimaiKitchenSetting(): BillStyleSetting {
        val setting = getTicketStyleSettingList()
        setting?.templateList?.forEach {
            if (it.ticketCategory == BillTypeEnum.KITCHEN_WAIMAI.ticketCategory
                && it.ticketType == BillTypeEnum.KITCHEN_WAIMAI.ticketType
            ) {
                return it
            }
        }
        setting?.let {
            waimaiKitchenDefaultSetting.shopId = it.shopId
            waimaiKitchenDefaultSetting.shopLogo = it.shopLogo
            waimaiKitchenDefaultSetting.shopAddress = it.shopAddress
            waimaiKitchenDefaultSetting.shopPhone = it.shopPhone
            waimaiKitchenDefaultSetting.qrCode = it.qrCode
        }
        return waimaiKitchenDefaultSetting
    }

    /**
     * Matches on KITCHEN_WAIMAI_URGE with the usual first-match rule.
     */
    fun getWaimaiKitchenUrgeSetting(): BillStyleSetting {
        val setting = getTicketStyleSettingList()
        setting?.templateList?.forEach {
            if (it.ticketCategory == BillTypeEnum.KITCHEN_WAIMAI_URGE.ticketCategory
                && it.ticketType == BillTypeEnum.KITCHEN_WAIMAI_URGE.ticketType
            ) {
                return it
            }
        }
        setting?.let {
            waimaiKitchenUrgeDefaultSetting.shopId = it.shopId
            waimaiKitchenUrgeDefaultSetting.shopLogo = it.shopLogo
            waimaiKitchenUrgeDefaultSetting.shopAddress = it.shopAddress
            waimaiKitchenUrgeDefaultSetting.shopPhone = it.shopPhone
            waimaiKitchenUrgeDefaultSetting.qrCode = it.qrCode
        }
        return waimaiKitchenUrgeDefaultSetting
    }

    /**
     * Matches on KITCHEN_WAIMAI_REFUND. Its fallback refreshes only
     * waimaiKitchenRefundDefaultSetting.
     */
    fun getWaimaiKitchenRefundSetting(): BillStyleSetting {
        val setting = getTicketStyleSettingList()
        setting?.templateList?.forEach {
            if (it.ticketCategory == BillTypeEnum.KITCHEN_WAIMAI_REFUND.ticketCategory
                && it.ticketType == BillTypeEnum.KITCHEN_WAIMAI_REFUND.ticketType
            ) {
                return it
            }
        }
        setting?.let {
            waimaiKitchenRefundDefaultSetting.shopId = it.shopId
            waimaiKitchenRefundDefaultSetting.shopLogo = it.shopLogo
            waimaiKitchenRefundDefaultSetting.shopAddress = it.shopAddress
            waimaiKitchenRefundDefaultSetting.shopPhone = it.shopPhone
            waimaiKitchenRefundDefaultSetting.qrCode = it.qrCode
        }
        return waimaiKitchenRefundDefaultSetting
    }

    /**
     * Matches on BillTypeEnum.TAG, falling back to tagDefaultSetting.
     */
    fun getTagSetting(): BillStyleSetting {
        val setting = getTicketStyleSettingList()
        setting?.templateList?.forEach {
            if (it.ticketCategory == BillTypeEnum.TAG.ticketCategory
                && it.ticketType == BillTypeEnum.TAG.ticketType
            ) {
                return it
            }
        }
        setting?.let {
            tagDefaultSetting.shopId = it.shopId
            tagDefaultSetting.shopLogo = it.shopLogo
            tagDefaultSetting.shopAddress = it.shopAddress
            tagDefaultSetting.shopPhone = it.shopPhone
            tagDefaultSetting.qrCode = it.qrCode
        }
        return tagDefaultSetting
    }

    /**
     * Matches on TAG_WAIMAI and falls back to tagWaimaiDefaultSetting, which is separate from
     * tagDefaultSetting.
     */
    fun getWmTagSetting(): BillStyleSetting {
        val setting = getTicketStyleSettingList()
        setting?.templateList?.forEach {
            if (it.ticketCategory == BillTypeEnum.TAG_WAIMAI.ticketCategory
                && it.ticketType == BillTypeEnum.TAG_WAIMAI.ticketType
            ) {
                return it
            }
        }
        setting?.let {
            tagWaimaiDefaultSetting.shopId = it.shopId
            tagWaimaiDefaultSetting.shopLogo = it.shopLogo
            tagWaimaiDefaultSetting.shopAddress = it.shopAddress
            tagWaimaiDefaultSetting.shopPhone = it.shopPhone
            tagWaimaiDefaultSetting.qrCode = it.qrCode
        }
        return tagWaimaiDefaultSetting
    }

    /**
     * Hands out the same list instance on every call instead of a copy.
     */
    fun getCurrentSupportTicketType(): List<BillTypeEnum> {
        return currentSupportTicketType
    }
}
