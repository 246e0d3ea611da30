/*
 * Picks a print style setting for eight bill types, each through its own computed property that
 * repeats one pattern. A getter takes a snapshot of ticketStyleSettingList and scans its
 * templateList for the first entry whose ticketCategory and ticketType both equal those of one
 * BillTypeEnum constant, and returns that entry itself. Otherwise it falls back to one of eight
 * private default instances. These live as long as the object and are changed in place, so every
 * caller of a getter shares the same fallback object. No call order is needed, since each getter
 * reads the list afresh on every access.
 */
package com.talvilia.business.base.util

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.BillTypeEnum

// Each getter returns the template of its bill type from the ticket style setting list.
// When none matches, it returns the bill type's default setting, filled with the shop
// information of the list if there is one.
@StabilityInferred(parameters = 0)
object BillSettingUtil {
    /**
     * There is one fallback per getter, each paired with its getter by name. A getter writes shop
     * fields only into its own default and returns that same instance whenever no template
     * matches, so anyone holding an earlier result sees later shop updates.
     */
    private val waimaiMerchantDefaultSetting: BillStyleSetting
    private val depositCertificateDefaultSetting: BillStyleSetting
    private val depositRefundCertificateDefaultSetting: BillStyleSetting
    private val preOrderDefaultSetting: BillStyleSetting
    private val businessCollectStatDefaultSetting: BillStyleSetting
    private val kitchenWholeDefaultSetting: BillStyleSetting
    private val kitchenRefundDefaultSetting: BillStyleSetting
    private val kitchenUrgeDefaultSetting: BillStyleSetting

    /**
     * Matches the CASH_WAIMAI_MERCHANT category and type pair. Because it is a getter with no
     * backing value, it redoes the scan on every read, so a template added to the list is picked
     * up on the next access.
     */
    val waimaiMerchantSetting: BillStyleSetting
        get() {
            // Read once into a local so the null checks, the scan and the shop copy below all work
            // on the same object, and so Kotlin can treat it as non-null after the check.
            val ticketStyleSettingList = ticketStyleSettingList
            // A null list or a null templateList skips the scan, and an empty templateList simply
            // finds no match; in all these cases control goes on to the default below.
            if (ticketStyleSettingList != null && ticketStyleSettingList.templateList != null) {
                for (styleItem in ticketStyleSettingList.templateList) {
                    // Both fields must be non-null and equal. For example, an entry with the right
                    // ticketCategory but a different ticketType is skipped. The explicit null
                    // tests also mean an entry with a null field never matches, even if the enum's
                    // own value is null.
                    if (styleItem.ticketCategory != null && styleItem.ticketCategory == BillTypeEnum.CASH_WAIMAI_MERCHANT.ticketCategory &&
                        styleItem.ticketType != null && styleItem.ticketType == BillTypeEnum.CASH_WAIMAI_MERCHANT.ticketType
                    ) {
                        // Returns the first match in list order, so any later entry with the same
                        // pair is never reached. The list element itself is handed back, not a new
                        // object.
                        return styleItem
                    }
                }
            }
            // Reached when there is no list, no templateList or no match. With a list, its shop
            // data is copied even when only the template was absent. Without one, the default
            // keeps whatever shop values earlier calls put into it.
            if (ticketStyleSettingList != null) {
                // All five shop values are copied as they are, so a null shopLogo or qrCode in the
                // list overwrites a value set by an earlier call.
                waimaiMerchantDefaultSetting.setShopId(ticketStyleSettingList.shopId)
                waimaiMerchantDefaultSetting.setShopLogo(ticketStyleSettingList.shopLogo)
                waimaiMerchantDefaultSetting.setShopAddress(ticketStyleSettingList.shopAddress)
                waimaiMerchantDefaultSetting.setShopPhone(ticketStyleSettingList.shopPhone)
                waimaiMerchantDefaultSetting.setQrCode(ticketStyleSettingList.qrCode)
            }
            // Unlike the template branch, this returns the same shared instance every time.
            return waimaiMerchantDefaultSetting
        }

    /**
     * Same pattern, keyed on CASH_DEPOSIT_CERTIFICATE. Its fallback is
     * depositCertificateDefaultSetting, whose name differs from this getter's.
     */
    val depositSetting: BillStyleSetting
        get() {
            val ticketStyleSettingList = ticketStyleSettingList
            if (ticketStyleSettingList != null && ticketStyleSettingList.templateList != null) {
                for (styleItem in ticketStyleSettingList.templateList) {
                    if (styleItem.ticketCategory != null && styleItem.ticketCategory == BillTypeEnum.CASH_DEPOSIT_CERTIFICATE.ticketCategory &&
                        styleItem.ticketType != null && styleItem.ticketType == BillTypeEnum.CASH_DEPOSIT_CERTIFICATE.ticketType
                    ) {
                        return styleItem
                    }
                }
            }
            if (ticketStyleSettingList != null) {
                // Only this getter writes into depositCertificateDefaultSetting, so the deposit
                // and deposit refund defaults carry their shop data separately.
                depositCertificateDefaultSetting.setShopId(ticketStyleSettingList.shopId)
                depositCertificateDefaultSetting.setShopLogo(ticketStyleSettingList.shopLogo)
                depositCertificateDefaultSetting.setShopAddress(ticketStyleSettingList.shopAddress)
                depositCertificateDefaultSetting.setShopPhone(ticketStyleSettingList.shopPhone)
                depositCertificateDefaultSetting.setQrCode(ticketStyleSettingList.qrCode)
            }
            return depositCertificateDefaultSetting
        }

    /**
     * Keyed on CASH_DEPOSIT_REFUND_CERTIFICATE. An entry is returned here only if both its fields
     * equal that constant's pair, whatever templates exist for the plain deposit slip.
     */
    val depositRefundSetting: BillStyleSetting
        get() {
            val ticketStyleSettingList = ticketStyleSettingList
            if (ticketStyleSettingList != null && ticketStyleSettingList.templateList != null) {
                for (styleItem in ticketStyleSettingList.templateList) {
                    if (styleItem.ticketCategory != null && styleItem.ticketCategory == BillTypeEnum.CASH_DEPOSIT_REFUND_CERTIFICATE.ticketCategory &&
                        styleItem.ticketType != null && styleItem.ticketType == BillTypeEnum.CASH_DEPOSIT_REFUND_CERTIFICATE.ticketType
                    ) {
                        return styleItem
                    }
                }
            }
            if (ticketStyleSettingList != null) {
                depositRefundCertificateDefaultSetting.setShopId(ticketStyleSettingList.shopId)
                depositRefundCertificateDefaultSetting.setShopLogo(ticketStyleSettingList.shopLogo)
                depositRefundCertificateDefaultSetting.setShopAddress(ticketStyleSettingList.shopAddress)
                depositRefundCertificateDefaultSetting.setShopPhone(ticketStyleSettingList.shopPhone)
                depositRefundCertificateDefaultSetting.setQrCode(ticketStyleSettingList.qrCode)
            }
            return depositRefundCertificateDefaultSetting
        }

    /**
     * Keyed on CASH_PRE_ORDER, with preOrderDefaultSetting as its fallback.
     */
    val preOrderSetting: BillStyleSetting
        get() {
            val ticketStyleSettingList = ticketStyleSettingList
            if (ticketStyleSettingList != null && ticketStyleSettingList.templateList != null) {
                for (styleItem in ticketStyleSettingList.templateList) {
                    if (styleItem.ticketCategory != null && styleItem.ticketCategory == BillTypeEnum.CASH_PRE_ORDER.ticketCategory &&
                        styleItem.ticketType != null && styleItem.ticketType == BillTypeEnum.CASH_PRE_ORDER.ticketType
                    ) {
                        return styleItem
                    }
                }
            }
            if (ticketStyleSettingList != null) {
                preOrderDefaultSetting.setShopId(ticketStyleSettingList.shopId)
                preOrderDefaultSetting.setShopLogo(ticketStyleSettingList.shopLogo)
                preOrderDefaultSetting.setShopAddress(ticketStyleSettingList.shopAddress)
                preOrderDefaultSetting.setShopPhone(ticketStyleSettingList.shopPhone)
                preOrderDefaultSetting.setQrCode(ticketStyleSettingList.qrCode)
            }
            return preOrderDefaultSetting
        }

    /**
     * Keyed on BUSINESS_COLLECTION_STAT. The getter's name is shorter, but the match is on the
     * enum constant's fields.
     */
    val businessCollectStatSetting: BillStyleSetting
        get() {
            val ticketStyleSettingList = ticketStyleSettingList
            if (ticketStyleSettingList != null && ticketStyleSettingList.templateList != null) {
                for (styleItem in ticketStyleSettingList.templateList) {
                    if (styleItem.ticketCategory != null && styleItem.ticketCategory == BillTypeEnum.BUSINESS_COLLECTION_STAT.ticketCategory &&
                        styleItem.ticketType != null && styleItem.ticketType == BillTypeEnum.BUSINESS_COLLECTION_STAT.ticketType
                    ) {
                        return styleItem
                    }
                }
            }
            if (ticketStyleSettingList != null) {
                businessCollectStatDefaultSetting.setShopId(ticketStyleSettingList.shopId)
                businessCollectStatDefaultSetting.setShopLogo(ticketStyleSettingList.shopLogo)
                businessCollectStatDefaultSetting.setShopAddress(ticketStyleSettingList.shopAddress)
                businessCollectStatDefaultSetting.setShopPhone(ticketStyleSettingList.shopPhone)
                businessCollectStatDefaultSetting.setQrCode(ticketStyleSettingList.qrCode)
            }
            return businessCollectStatDefaultSetting
        }

    /**
     * The three kitchen getters follow the same steps with KITCHEN_WHOLE, KITCHEN_REFUND and
     * KITCHEN_URGE. A list holding a template for only one of them still yields the shop-filled
     * defaults for the other two.
     */
    val kitchenWholeSetting: BillStyleSetting
        get() {
            val ticketStyleSettingList = ticketStyleSettingList
            if (ticketStyleSettingList != null && ticketStyleSettingList.templateList != null) {
                for (styleItem in ticketStyleSettingList.templateList) {
                    if (styleItem.ticketCategory != null && styleItem.ticketCategory == BillTypeEnum.KITCHEN_WHOLE.ticketCategory &&
                        styleItem.ticketType != null && styleItem.ticketType == BillTypeEnum.KITCHEN_WHOLE.ticketType
                    ) {
                        return styleItem
                    }
                }
            }
            if (ticketStyleSettingList != null) {
                // The shop copy happens only on this fallback path; a call that found a
                // KITCHEN_WHOLE template leaves this default untouched.
                kitchenWholeDefaultSetting.setShopId(ticketStyleSettingList.shopId)
                kitchenWholeDefaultSetting.setShopLogo(ticketStyleSettingList.shopLogo)
                kitchenWholeDefaultSetting.setShopAddress(ticketStyleSettingList.shopAddress)
                kitchenWholeDefaultSetting.setShopPhone(ticketStyleSettingList.shopPhone)
                kitchenWholeDefaultSetting.setQrCode(ticketStyleSettingList.qrCode)
            }
            return kitchenWholeDefaultSetting
        }

    val kitchenRefundSetting: BillStyleSetting
        get() {
            val ticketStyleSettingList = ticketStyleSettingList
            if (ticketStyleSettingList != null && ticketStyleSettingList.templateList != null) {
                for (styleItem in ticketStyleSettingList.templateList) {
                    if (styleItem.ticketCategory != null && styleItem.ticketCategory == BillTypeEnum.KITCHEN_REFUND.ticketCategory &&
                        styleItem.ticketType != null && styleItem.ticketType == BillTypeEnum.KITCHEN_REFUND.ticketType
                    ) {
                        return styleItem
                    }
                }
            }
            // The loop may run to the end without returning, for example when the only kitchen
            // entry is KITCHEN_WHOLE; control then falls through to the refund default.
            if (ticketStyleSettingList != null) {
                kitchenRefundDefaultSetting.setShopId(ticketStyleSettingList.shopId)
                kitchenRefundDefaultSetting.setShopLogo(ticketStyleSettingList.shopLogo)
                kitchenRefundDefaultSetting.setShopAddress(ticketStyleSettingList.shopAddress)
                kitchenRefundDefaultSetting.setShopPhone(ticketStyleSettingList.shopPhone)
                kitchenRefundDefaultSetting.setQrCode(ticketStyleSettingList.qrCode)
            }
            return kitchenRefundDefaultSetting
        }

    val kitchenUrgeSetting: BillStyleSetting
        get() {
            // Each access takes a fresh snapshot, so two reads separated by a change to
            // ticketStyleSettingList can return different objects.
            val ticketStyleSettingList = ticketStyleSettingList
            if (ticketStyleSettingList != null && ticketStyleSettingList.templateList != null) {
                for (styleItem in ticketStyleSettingList.templateList) {
                    if (styleItem.ticketCategory != null && styleItem.ticketCategory == BillTypeEnum.KITCHEN_URGE.ticketCategory &&
                        styleItem.ticketType != null && styleItem.ticketType == BillTypeEnum.KITCHEN_URGE.ticketType
                    ) {
                        return styleItem
                    }
                }
            }
            if (ticketStyleSettingList != null) {
                kitchenUrgeDefaultSetting.setShopId(ticketStyleSettingList.shopId)
                kitchenUrgeDefaultSetting.setShopLogo(ticketStyleSettingList.shopLogo)
                kitchenUrgeDefaultSetting.setShopAddress(ticketStyleSettingList.shopAddress)
                kitchenUrgeDefaultSetting.setShopPhone(ticketStyleSettingList.shopPhone)
                kitchenUrgeDefaultSetting.setQrCode(ticketStyleSettingList.qrCode)
            }
            // Carries the shop values from this call, or from the last call that had a list if
            // this one had none.
            return kitchenUrgeDefaultSetting
        }
}
