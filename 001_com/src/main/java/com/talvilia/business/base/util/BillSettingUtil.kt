package com.talvilia.business.base.util

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.BillTypeEnum
import com.talvilia.business.base.data.model.bean.print.PrintBarCodeSetting
import com.talvilia.business.base.data.model.bean.print.PrintBaseSetting
import com.talvilia.business.base.data.model.bean.print.PrintBottomSetting
import com.talvilia.business.base.data.model.bean.print.PrintCollectStatSetting
import com.talvilia.business.base.data.model.bean.print.PrintDeliveryRefundSetting
import com.talvilia.business.base.data.model.bean.print.PrintDiscountSetting
import com.talvilia.business.base.data.model.bean.print.PrintDishSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.data.model.bean.print.PrintPayInfoSetting
import com.talvilia.business.base.data.model.bean.print.PrintQueryParamSetting
import com.talvilia.business.base.data.model.bean.print.PrintRefundInfoSetting
import com.talvilia.business.base.data.model.bean.print.PrintSettlementSetting
import com.talvilia.business.base.data.model.bean.print.PrintTemplateSetting

/*
 * Default print-style settings for each bill type and the list of
 * currently supported ticket types.
 */
object BillSettingUtil {
    /**
     * The type Nothing? admits only null, so every default built below goes out with a null id.
     * Assigning anything else here will not compile.
     */
    private var defaultId: Nothing? = null

    /**
     * Every default below reads UserManager.loginInfo!! while the object is being initialised. The
     * first touch of BillSettingUtil before loginInfo is set throws a NullPointerException, and
     * the object then fails to initialise.
     */
    private val cashSettleDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.CASH_SETTLE.ticketCategory,
        BillTypeEnum.CASH_SETTLE.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also {
                // For shopLogo the second argument is a paint flag, not a font size. PAINT is 0,
                // the same number as NO_FONT_SIZE, so the field decides how the value is read.
                it.shopLogo = PrintItemSetting(1, PAINT)
                // The first argument of PrintItemSetting is either 0 or 1 throughout this object.
                // The entries set to 1 are the same in the cash bills, such as logo, unit price,
                // slogan, address, phone and QR code.
                it.ticketName = PrintItemSetting(0, FONT_BIG)
                it.shopName = PrintItemSetting(0, FONT_SMALL)
                it.tableNo = PrintItemSetting(0, FONT_MIDDLE)
                it.flowNo = PrintItemSetting(0, FONT_SMALL)
                it.takeNo = PrintItemSetting(0, FONT_SMALL)
                it.guestsNum = PrintItemSetting(0, FONT_SMALL)
                // The following comment labels typeString, which sits on the line above it, not
                // checkTime below it.
                it.typeString = PrintItemSetting(0, FONT_SMALL)
                /*堂食、外卖*/
                it.checkTime = PrintItemSetting(0, FONT_SMALL)/*结账时间*/
                it.cashier = PrintItemSetting(0, FONT_SMALL)/*收银员*/
                it.member = PrintItemSetting(0, FONT_SMALL)
                it.orderNo = PrintItemSetting(0, FONT_SMALL)/*订单号*/
                // The numbered SettingLine entries use NO_FONT_SIZE throughout, so no font size is
                // set for them.
                it.baseSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
                it.baseSettingLine2 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            // Each block is built first and then attached to the template. A block that is built
            // but never attached would not appear in the template.
            printTemplateSetting.baseSetting = printBaseSetting
            // This dish block sets refundDishInfo and dishDiscount, which the customer cash
            // default does not both set.
            val printDishSetting = PrintDishSetting().also {
                it.dishInfo = PrintItemSetting(0, FONT_SMALL)
                it.dishDetail = PrintItemSetting(0, FONT_SMALL)
                it.remark = PrintItemSetting(0, FONT_SMALL)
                it.unitPrice = PrintItemSetting(1, NO_FONT_SIZE)
                it.count = PrintItemSetting(0, NO_FONT_SIZE)
                it.subtotal = PrintItemSetting(0, NO_FONT_SIZE)
                it.coupon = PrintItemSetting(0, NO_FONT_SIZE)
                it.refundDishInfo = PrintItemSetting(0, FONT_SMALL)
                it.dishDiscount = PrintItemSetting(1, NO_FONT_SIZE)
                it.dishUnit = PrintItemSetting(1, NO_FONT_SIZE)
                it.dishSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.dishSetting = printDishSetting
            // This PrintDiscountSetting is stored as orderInfoSetting, not as discountSetting.
            val printDiscountSetting = PrintDiscountSetting().also {
                it.dishTotalPrices = PrintItemSetting(0, FONT_SMALL)/*菜品总额*/
                it.serviceFee = PrintItemSetting(0, FONT_SMALL)/*服务费*/
                it.discountAmount = PrintItemSetting(0, FONT_SMALL)/*折扣金额*/
                it.orderAmount = PrintItemSetting(0, FONT_SMALL)/*订单应收*/
                it.wipeZero = PrintItemSetting(0, FONT_SMALL)
                // sumPayable and payAmountToTal use FONT_MIDDLE (3) here. FONT_MIDDLE is
                // numerically larger than FONT_BIG (2), so do not compare these values as sizes.
                it.sumPayable = PrintItemSetting(0, FONT_MIDDLE)
                it.payInfoDetail = PrintItemSetting(0, FONT_SMALL)
                it.payAmountToTal = PrintItemSetting(0, FONT_MIDDLE)
                it.orderInfoSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
                it.orderInfoSettingLine2 = PrintItemSetting(0, NO_FONT_SIZE)
                it.orderInfoSettingLine3 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.orderInfoSetting = printDiscountSetting
            val printBottomSetting = PrintBottomSetting().also {
                it.orderUser = PrintItemSetting(0, FONT_SMALL)/*下单员*/
                it.orderTime = PrintItemSetting(0, FONT_SMALL)/*下单时间*/
                it.printUser = PrintItemSetting(0, FONT_SMALL)/*打印员*/
                it.printTime = PrintItemSetting(0, FONT_SMALL)/*打印时间*/
                it.slogan = PrintItemSetting(1, FONT_SMALL)
                it.shopAddress = PrintItemSetting(1, NO_FONT_SIZE)/*门店地址*/
                it.shopPhone = PrintItemSetting(1, NO_FONT_SIZE)/*门店电话*/
                it.qrCode = PrintItemSetting(1, NO_FONT_SIZE)/*小程序 码*/
                it.bottomSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.bottomSetting = printBottomSetting
        }
    )

    /**
     * The pre default leaves out takeNo and checkTime, which the settle default sets. It also adds
     * qrCodeNo to the bottom block.
     */
    private val cashPreDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.CASH_PRE.ticketCategory,
        BillTypeEnum.CASH_PRE.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.shopLogo = PrintItemSetting(1, PAINT)
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.shopName = PrintItemSetting(0, FONT_SMALL)
                s.tableNo = PrintItemSetting(0, FONT_MIDDLE)
                s.flowNo = PrintItemSetting(0, FONT_SMALL)
                s.guestsNum = PrintItemSetting(0, FONT_SMALL)
                s.typeString = PrintItemSetting(0, FONT_SMALL)
                /*堂食、外卖*/
                s.cashier = PrintItemSetting(0, FONT_SMALL)/*收银员*/
                s.member = PrintItemSetting(0, FONT_SMALL)
                s.orderNo = PrintItemSetting(0, FONT_SMALL)/*订单号*/
                s.baseSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
                s.baseSettingLine2 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, FONT_SMALL)
                s.dishDetail = PrintItemSetting(0, FONT_SMALL)
                s.remark = PrintItemSetting(0, FONT_SMALL)
                s.unitPrice = PrintItemSetting(1, NO_FONT_SIZE)
                s.count = PrintItemSetting(0, NO_FONT_SIZE)
                s.subtotal = PrintItemSetting(0, NO_FONT_SIZE)
                s.coupon = PrintItemSetting(0, NO_FONT_SIZE)
                s.dishDiscount = PrintItemSetting(1, NO_FONT_SIZE)
                s.dishUnit = PrintItemSetting(1, NO_FONT_SIZE)
                s.refundDishInfo = PrintItemSetting(0, FONT_SMALL)
                s.dishSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.dishSetting = printDishSetting
            val printDiscountSetting = PrintDiscountSetting().also { s ->
                s.dishTotalPrices = PrintItemSetting(0, FONT_SMALL)/*菜品总额*/
                s.serviceFee = PrintItemSetting(0, FONT_SMALL)/*服务费*/
                s.discountAmount = PrintItemSetting(0, FONT_SMALL)/*折扣金额*/
                s.orderAmount = PrintItemSetting(0, FONT_SMALL)/*订单应收*/
                s.wipeZero = PrintItemSetting(0, FONT_SMALL)
                s.sumPayable = PrintItemSetting(0, FONT_MIDDLE)
                s.orderInfoSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
                s.orderInfoSettingLine2 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.orderInfoSetting = printDiscountSetting
            val printBottomSetting = PrintBottomSetting().also { s ->
                s.orderUser = PrintItemSetting(0, FONT_SMALL)/*下单员*/
                s.orderTime = PrintItemSetting(0, FONT_SMALL)/*下单时间*/
                s.printUser = PrintItemSetting(0, FONT_SMALL)/*打印员*/
                s.printTime = PrintItemSetting(0, FONT_SMALL)/*打印时间*/
                s.slogan = PrintItemSetting(1, FONT_SMALL)
                // Here address and phone carry FONT_SMALL, whereas the settle default gives them
                // NO_FONT_SIZE.
                s.shopAddress = PrintItemSetting(1, FONT_SMALL)/*门店地址*/
                s.shopPhone = PrintItemSetting(1, FONT_SMALL)/*门店电话*/
                s.qrCode = PrintItemSetting(1, NO_FONT_SIZE)/*小程序码*/
                // qrCodeNo appears only in this default.
                s.qrCodeNo = PrintItemSetting(1, NO_FONT_SIZE)/*小程序码下单号*/
                s.bottomSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.bottomSetting = printBottomSetting
        }
    )

    /**
     * The customer default has no dishDiscount, wipeZero or payAmountToTal entries. Its other
     * fields match the pre default.
     */
    private val cashCustomerDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.CASH_CUSTOMER.ticketCategory,
        BillTypeEnum.CASH_CUSTOMER.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.shopLogo = PrintItemSetting(1, PAINT)
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.shopName = PrintItemSetting(0, FONT_SMALL)
                s.tableNo = PrintItemSetting(0, FONT_MIDDLE)
                s.flowNo = PrintItemSetting(0, FONT_SMALL)
                s.guestsNum = PrintItemSetting(0, FONT_SMALL)
                s.typeString = PrintItemSetting(0, FONT_SMALL)
                /*堂食、外卖*/
                s.cashier = PrintItemSetting(0, FONT_SMALL)/*收银员*/
                s.member = PrintItemSetting(0, FONT_SMALL)
                s.orderNo = PrintItemSetting(0, FONT_SMALL)/*订单号*/
                s.baseSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
                s.baseSettingLine2 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, FONT_SMALL)
                s.dishDetail = PrintItemSetting(0, FONT_SMALL)
                s.remark = PrintItemSetting(0, FONT_SMALL)
                s.unitPrice = PrintItemSetting(1, NO_FONT_SIZE)
                s.count = PrintItemSetting(0, NO_FONT_SIZE)
                s.subtotal = PrintItemSetting(0, NO_FONT_SIZE)
                s.coupon = PrintItemSetting(0, NO_FONT_SIZE)
                s.dishUnit = PrintItemSetting(1, NO_FONT_SIZE)
                s.refundDishInfo = PrintItemSetting(0, FONT_SMALL)
                s.dishSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.dishSetting = printDishSetting
            val printDiscountSetting = PrintDiscountSetting().also { s ->
                s.dishTotalPrices = PrintItemSetting(0, FONT_SMALL)/*菜品总额*/
                s.serviceFee = PrintItemSetting(0, FONT_SMALL)/*服务费*/
                s.discountAmount = PrintItemSetting(0, FONT_SMALL)/*折扣金额*/
                s.orderAmount = PrintItemSetting(0, FONT_SMALL)/*订单应收*/
                s.sumPayable = PrintItemSetting(0, FONT_MIDDLE)
                s.orderInfoSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
                s.orderInfoSettingLine2 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.orderInfoSetting = printDiscountSetting
            val printBottomSetting = PrintBottomSetting().also { s ->
                s.orderUser = PrintItemSetting(0, FONT_SMALL)/*下单员*/
                s.orderTime = PrintItemSetting(0, FONT_SMALL)/*下单时间*/
                s.printUser = PrintItemSetting(0, FONT_SMALL)/*打印员*/
                s.printTime = PrintItemSetting(0, FONT_SMALL)/*打印时间*/
                s.slogan = PrintItemSetting(1, FONT_SMALL)
                s.shopAddress = PrintItemSetting(1, FONT_SMALL)/*门店地址*/
                s.shopPhone = PrintItemSetting(1, FONT_SMALL)/*门店电话*/
                s.qrCode = PrintItemSetting(1, NO_FONT_SIZE)/*小程序码*/
                s.bottomSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.bottomSetting = printBottomSetting
        }
    )

    /**
     * In the refund default most header fields are set to FONT_BIG, and dishDetail has no font
     * size.
     */
    private val cashRefundDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.CASH_REFUND.ticketCategory,
        BillTypeEnum.CASH_REFUND.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.shopLogo = PrintItemSetting(1, PAINT)
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.shopName = PrintItemSetting(0, FONT_BIG)
                s.tableNo = PrintItemSetting(0, FONT_BIG)
                s.flowNo = PrintItemSetting(0, FONT_BIG)
                s.takeNo = PrintItemSetting(0, FONT_BIG)
                s.guestsNum = PrintItemSetting(0, FONT_SMALL)
                s.typeString = PrintItemSetting(0, FONT_SMALL)
                /*堂食、外卖*/
                s.checkTime = PrintItemSetting(0, FONT_SMALL)/*结账时间*/
                s.cashier = PrintItemSetting(0, FONT_SMALL)/*收银员*/
                s.member = PrintItemSetting(0, FONT_SMALL)
                s.orderNo = PrintItemSetting(0, FONT_SMALL)/*订单号*/
                s.baseSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
                s.baseSettingLine2 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, FONT_SMALL)
                s.dishDetail = PrintItemSetting(0, NO_FONT_SIZE)
                s.remark = PrintItemSetting(0, FONT_SMALL)
                s.unitPrice = PrintItemSetting(1, NO_FONT_SIZE)
                s.count = PrintItemSetting(0, NO_FONT_SIZE)
                s.subtotal = PrintItemSetting(0, NO_FONT_SIZE)
                s.coupon = PrintItemSetting(0, NO_FONT_SIZE)
                s.dishUnit = PrintItemSetting(1, NO_FONT_SIZE)
                s.dishSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.dishSetting = printDishSetting
            val printDiscountSetting = PrintDiscountSetting().also { s ->
                s.dishTotalPrices = PrintItemSetting(0, FONT_SMALL)/*菜品总额*/
                s.serviceFee = PrintItemSetting(0, FONT_SMALL)/*服务费*/
                s.discountAmount = PrintItemSetting(0, FONT_SMALL)/*折扣金额*/
                s.orderAmount = PrintItemSetting(0, FONT_SMALL)/*订单应收*/
                s.wipeZero = PrintItemSetting(0, FONT_SMALL)
                // sumPayable, payAmountToTal and refundAmount are all FONT_BIG here.
                s.sumPayable = PrintItemSetting(0, FONT_BIG)
                s.payAmountToTal = PrintItemSetting(0, FONT_BIG)
                s.payInfoDetail = PrintItemSetting(0, FONT_SMALL)
                s.refundAmount = PrintItemSetting(0, FONT_BIG)
                s.refundReason = PrintItemSetting(0, FONT_SMALL)
                s.orderInfoSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
                s.orderInfoSettingLine2 = PrintItemSetting(0, NO_FONT_SIZE)
                s.orderInfoSettingLine3 = PrintItemSetting(0, NO_FONT_SIZE)
                s.orderInfoSettingLine4 = PrintItemSetting(0, NO_FONT_SIZE)
                s.orderInfoSettingLine5 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            // This amounts block is attached as discountSetting, whereas the other cash defaults
            // attach theirs as orderInfoSetting.
            printTemplateSetting.discountSetting = printDiscountSetting
            val printBottomSetting = PrintBottomSetting().also { s ->
                s.orderUser = PrintItemSetting(0, FONT_SMALL)/*下单员*/
                s.orderTime = PrintItemSetting(0, FONT_SMALL)/*下单时间*/
                s.printUser = PrintItemSetting(0, FONT_SMALL)/*打印员*/
                s.printTime = PrintItemSetting(0, FONT_SMALL)/*打印时间*/
                s.slogan = PrintItemSetting(1, FONT_SMALL)
                s.shopAddress = PrintItemSetting(1, FONT_SMALL)/*门店地址*/
                s.shopPhone = PrintItemSetting(1, FONT_SMALL)/*门店电话*/
                s.qrCode = PrintItemSetting(1, NO_FONT_SIZE)/*小程序码*/
                s.bottomSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.bottomSetting = printBottomSetting
        }
    )

    /**
     * The takeaway defaults pass a third boolean argument on some items. Where the argument is
     * omitted, the constructor's default applies.
     */
    private val waimaiCustomerDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.CASH_WAIMAI_CUSTOMER.ticketCategory,
        BillTypeEnum.CASH_WAIMAI_CUSTOMER.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.ticketTo = PrintItemSetting(0, FONT_SMALL)
                s.shopName = PrintItemSetting(0, FONT_SMALL, false)
                s.flowNo = PrintItemSetting(0, FONT_BIG)
                s.deliveryTime = PrintItemSetting(0, FONT_BIG, false)
                s.orderTime = PrintItemSetting(0, FONT_SMALL)
                s.orderNo = PrintItemSetting(0, FONT_SMALL)
                s.recipientAddress = PrintItemSetting(0, FONT_BIG, false)
                s.recipientName = PrintItemSetting(0, FONT_BIG)
                s.recipientPhone = PrintItemSetting(0, FONT_BIG, false)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, FONT_SMALL)
                s.dishSpec = PrintItemSetting(0, FONT_SMALL)
                s.dishDetail = PrintItemSetting(0, FONT_SMALL, false)
                s.remark = PrintItemSetting(0, FONT_BIG, false)
                s.dishTotalPrices = PrintItemSetting(0, FONT_SMALL, false)
                s.cartId = PrintItemSetting(0, FONT_SMALL, false)
                // For subDishSetting the second argument is NOT_PAINT (1), which is the same
                // number as FONT_SMALL. The field name decides which meaning applies.
                s.subDishSetting = PrintItemSetting(1, NOT_PAINT)
            }
            printTemplateSetting.dishSetting = printDishSetting
            // The takeaway bills use settlementSetting in place of an order-info block.
            val printSettlementSetting = PrintSettlementSetting().also {
                it.deliveryFee = PrintItemSetting(0, FONT_SMALL, true)
                it.boxFee = PrintItemSetting(0, FONT_SMALL, false)
                it.boxCount = PrintItemSetting(0, FONT_SMALL, false)
                it.discountInfo = PrintItemSetting(0, FONT_SMALL, true)
                it.payAmount = PrintItemSetting(0, FONT_BIG, false)
                it.serialNo = PrintItemSetting(0, FONT_SMALL, false)
                it.barCode = PrintItemSetting(1, NO_FONT_SIZE)
            }
            printTemplateSetting.settlementSetting = printSettlementSetting
        }
    )

    /**
     * The merchant copy carries remark, invoiceInfo and taxpayerId in the header. Recipient
     * details move to deliveryAndRefundSetting.
     */
    private val waimaiMerchantDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.CASH_WAIMAI_MERCHANT.ticketCategory,
        BillTypeEnum.CASH_WAIMAI_MERCHANT.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.ticketTo = PrintItemSetting(0, FONT_SMALL)
                s.shopName = PrintItemSetting(0, FONT_SMALL, false)
                s.flowNo = PrintItemSetting(0, FONT_BIG)
                s.deliveryTime = PrintItemSetting(0, FONT_BIG, false)
                s.orderTime = PrintItemSetting(0, FONT_SMALL)
                s.orderNo = PrintItemSetting(0, FONT_SMALL)
                s.remark = PrintItemSetting(0, FONT_BIG, false)
                s.invoiceInfo = PrintItemSetting(0, FONT_BIG)
                s.taxpayerId = PrintItemSetting(0, FONT_BIG)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, FONT_SMALL)
                s.dishSpec = PrintItemSetting(0, FONT_SMALL)
                s.dishDetail = PrintItemSetting(0, FONT_SMALL, false)
                s.dishTotalPrices = PrintItemSetting(0, FONT_SMALL, false)
                s.cartId = PrintItemSetting(0, FONT_SMALL, false)
                s.subDishSetting = PrintItemSetting(1, NOT_PAINT)
            }
            printTemplateSetting.dishSetting = printDishSetting
            val printSettlementSetting = PrintSettlementSetting().also {
                it.deliveryFee = PrintItemSetting(0, FONT_SMALL, true)
                it.boxFee = PrintItemSetting(0, FONT_SMALL, false)
                it.boxCount = PrintItemSetting(0, FONT_SMALL, false)
                it.discountInfo = PrintItemSetting(0, FONT_SMALL, true)
                it.payAmount = PrintItemSetting(0, FONT_BIG, false)
            }
            printTemplateSetting.settlementSetting = printSettlementSetting
            // Only the merchant takeaway default fills deliveryAndRefundSetting.
            val printDeliveryRefundSetting = PrintDeliveryRefundSetting().also {
                it.customerTag = PrintItemSetting(0, FONT_SMALL)
                it.recipientAddress = PrintItemSetting(0, FONT_BIG, false)
                it.recipientName = PrintItemSetting(0, FONT_BIG)
                it.recipientPhone = PrintItemSetting(0, FONT_BIG, false)
                it.deliverymanInfo = PrintItemSetting(0, FONT_BIG)
                it.serialNo = PrintItemSetting(0, FONT_SMALL)
                it.refundAmount = PrintItemSetting(0, FONT_SMALL)
                it.reason = PrintItemSetting(0, FONT_SMALL)
                it.refundProcessResult = PrintItemSetting(0, FONT_SMALL)
                it.barCode = PrintItemSetting(1, NO_FONT_SIZE)
            }
            printTemplateSetting.deliveryAndRefundSetting = printDeliveryRefundSetting
        }
    )

    /**
     * The deposit certificate uses payInfoSetting and barCodeSetting, which no other default sets.
     */
    private val depositCertificateDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.CASH_DEPOSIT_CERTIFICATE.ticketCategory,
        BillTypeEnum.CASH_DEPOSIT_CERTIFICATE.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.shopLogo = PrintItemSetting(1, PAINT)
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.shopName = PrintItemSetting(0, FONT_BIG)
                s.depositNo = PrintItemSetting(0, FONT_SMALL)
                s.paperReceiptNo = PrintItemSetting(0, FONT_SMALL)
                s.depositTypeString = PrintItemSetting(0, FONT_SMALL)
                s.depositRemark = PrintItemSetting(0, FONT_SMALL)
                s.customerName = PrintItemSetting(0, FONT_SMALL)
                s.phone = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printPayInfoSetting = PrintPayInfoSetting().also { s ->
                s.paymentType = PrintItemSetting(0, FONT_SMALL)
                s.totalAmount = PrintItemSetting(0, FONT_BIG)
            }
            printTemplateSetting.payInfoSetting = printPayInfoSetting
            val printBarCodeSetting = PrintBarCodeSetting().also { s ->
                s.barCode = PrintItemSetting(0, FONT_SMALL)
                s.depositNoForBarCode = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.barCodeSetting = printBarCodeSetting
            val printBottomSetting = PrintBottomSetting().also {
                it.cashier = PrintItemSetting(0, FONT_SMALL)
                it.finishTime = PrintItemSetting(0, FONT_SMALL)
                it.slogan = PrintItemSetting(1, FONT_SMALL)
            }
            printTemplateSetting.bottomSetting = printBottomSetting
        }
    )

    /**
     * This mirrors the deposit certificate but replaces the pay block with refundInfoSetting and
     * fills refund fields in the bottom block.
     */
    private val depositRefundCertificateDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.CASH_DEPOSIT_REFUND_CERTIFICATE.ticketCategory,
        BillTypeEnum.CASH_DEPOSIT_REFUND_CERTIFICATE.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.shopLogo = PrintItemSetting(1, PAINT)
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.shopName = PrintItemSetting(0, FONT_BIG)
                s.depositNo = PrintItemSetting(0, FONT_SMALL)
                s.paperReceiptNo = PrintItemSetting(0, FONT_SMALL)
                s.depositTypeString = PrintItemSetting(0, FONT_SMALL)
                s.depositRemark = PrintItemSetting(0, FONT_SMALL)
                s.customerName = PrintItemSetting(0, FONT_SMALL)
                s.phone = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printRefundInfoSetting = PrintRefundInfoSetting().also { s ->
                s.paymentType = PrintItemSetting(0, FONT_SMALL)
                s.totalAmount = PrintItemSetting(0, FONT_BIG)
            }
            printTemplateSetting.refundInfoSetting = printRefundInfoSetting
            val printBottomSetting = PrintBottomSetting().also {
                it.refundReason = PrintItemSetting(0, FONT_SMALL)
                it.refundCashier = PrintItemSetting(0, FONT_SMALL)
                it.refundFinishTime = PrintItemSetting(0, FONT_SMALL)
                it.slogan = PrintItemSetting(1, FONT_SMALL)
            }
            printTemplateSetting.bottomSetting = printBottomSetting
        }
    )

    /**
     * The pre-order default holds booking and refund fields together in its header.
     */
    private val preOrderDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.CASH_PRE_ORDER.ticketCategory,
        BillTypeEnum.CASH_PRE_ORDER.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.shopLogo = PrintItemSetting(1, PAINT)
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.shopName = PrintItemSetting(0, FONT_BIG)
                s.bookTime = PrintItemSetting(0, FONT_SMALL)
                s.bookNo = PrintItemSetting(0, FONT_SMALL)
                s.customerName = PrintItemSetting(0, FONT_SMALL)
                s.tableCount = PrintItemSetting(0, FONT_SMALL)
                s.tableInfo = PrintItemSetting(0, FONT_SMALL)
                s.bookCreateTime = PrintItemSetting(0, FONT_SMALL)
                s.bookRemark = PrintItemSetting(0, FONT_SMALL)
                s.bookRefundTime = PrintItemSetting(0, FONT_SMALL)
                s.bookRefundReason = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printBottomSetting = PrintBottomSetting().also {
                it.operator = PrintItemSetting(0, FONT_SMALL)
                it.printTime = PrintItemSetting(0, FONT_SMALL)
                it.slogan = PrintItemSetting(1, FONT_SMALL)
            }
            printTemplateSetting.bottomSetting = printBottomSetting
        }
    )

    /**
     * This is a statistics report rather than an order ticket, so it has no dish or bottom block.
     * It uses queryParamSetting and collectStatSetting instead.
     */
    private val businessCollectStatDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.BUSINESS_COLLECTION_STAT.ticketCategory,
        BillTypeEnum.BUSINESS_COLLECTION_STAT.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.shopName = PrintItemSetting(0, FONT_BIG)
                s.businessDate = PrintItemSetting(0, FONT_SMALL)
                s.queryTime = PrintItemSetting(0, FONT_SMALL)
                s.printTime = PrintItemSetting(0, FONT_SMALL)
                s.printUser = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printQueryParamSetting =
                PrintQueryParamSetting().also { s ->
                    s.payType = PrintItemSetting(0, FONT_SMALL)
                    s.businessType = PrintItemSetting(0, FONT_SMALL)
                }
            printTemplateSetting.queryParamSetting = printQueryParamSetting
            val printCollectStatSetting = PrintCollectStatSetting().also {
                it.collectStat = PrintItemSetting(0, FONT_SMALL)
                it.collectType = PrintItemSetting(0, FONT_SMALL)
                it.collectComponent = PrintItemSetting(0, FONT_SMALL)
                it.collectMethod = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.collectStatSetting = printCollectStatSetting
        }
    )

    /**
     * The kitchen tickets leave out shopLogo and all price fields. Most header items are FONT_BIG.
     */
    private val kitchenWholeDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.KITCHEN_WHOLE.ticketCategory,
        BillTypeEnum.KITCHEN_WHOLE.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.tableNo = PrintItemSetting(0, FONT_BIG)
                s.flowNo = PrintItemSetting(0, FONT_BIG)
                s.takeNo = PrintItemSetting(0, FONT_BIG)
                s.typeString = PrintItemSetting(0, FONT_BIG)
                s.dinerCount = PrintItemSetting(1, FONT_BIG)
                s.stallName = PrintItemSetting(1, FONT_BIG)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, NO_FONT_SIZE)
                s.dishDetail = PrintItemSetting(0, NO_FONT_SIZE)
                s.remark = PrintItemSetting(0, FONT_BIG)
                s.dishUnit = PrintItemSetting(1, NO_FONT_SIZE)
                // dishAmount, dishTotalAmount and dinerCount appear only in this kitchen default.
                s.dishAmount = PrintItemSetting(1, NO_FONT_SIZE)
                s.dishTotalAmount = PrintItemSetting(1, FONT_BIG)
            }
            printTemplateSetting.dishSetting = printDishSetting
            val printBottomSetting = PrintBottomSetting().also {
                it.orderNo = PrintItemSetting(0, FONT_SMALL)
                it.printTime = PrintItemSetting(0, FONT_SMALL)
                it.orderUser = PrintItemSetting(1, FONT_SMALL)
            }
            printTemplateSetting.bottomSetting = printBottomSetting
        }
    )

    /**
     * The kitchen refund default adds dishRefundReason and has no item set to 1.
     */
    private val kitchenRefundDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.KITCHEN_REFUND.ticketCategory,
        BillTypeEnum.KITCHEN_REFUND.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.tableNo = PrintItemSetting(0, FONT_BIG)
                s.flowNo = PrintItemSetting(0, FONT_BIG)
                s.takeNo = PrintItemSetting(0, FONT_BIG)
                s.typeString = PrintItemSetting(0, FONT_BIG)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, NO_FONT_SIZE)
                s.dishDetail = PrintItemSetting(0, NO_FONT_SIZE)
                s.remark = PrintItemSetting(0, FONT_BIG)
                s.dishRefundReason = PrintItemSetting(0, FONT_BIG)
            }
            printTemplateSetting.dishSetting = printDishSetting
            val printBottomSetting = PrintBottomSetting().also {
                it.orderNo = PrintItemSetting(0, FONT_SMALL)
                it.printTime = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.bottomSetting = printBottomSetting
        }
    )

    /**
     * The urge, server, change-dish and change-table defaults use the same dish and bottom blocks.
     * Only their header fields differ.
     */
    private val kitchenUrgeDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.KITCHEN_URGE.ticketCategory,
        BillTypeEnum.KITCHEN_URGE.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.tableNo = PrintItemSetting(0, FONT_BIG)
                s.flowNo = PrintItemSetting(0, FONT_BIG)
                s.typeString = PrintItemSetting(0, FONT_BIG)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, NO_FONT_SIZE)
                s.dishDetail = PrintItemSetting(0, NO_FONT_SIZE)
                s.remark = PrintItemSetting(0, FONT_BIG)
            }
            printTemplateSetting.dishSetting = printDishSetting
            val printBottomSetting = PrintBottomSetting().also {
                it.orderNo = PrintItemSetting(0, FONT_SMALL)
                it.printTime = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.bottomSetting = printBottomSetting
        }
    )

    private val kitchenServerDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.KITCHEN_SERVER.ticketCategory,
        BillTypeEnum.KITCHEN_SERVER.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.tableNo = PrintItemSetting(0, FONT_BIG)
                s.flowNo = PrintItemSetting(0, FONT_BIG)
                s.typeString = PrintItemSetting(0, FONT_BIG)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, NO_FONT_SIZE)
                s.dishDetail = PrintItemSetting(0, NO_FONT_SIZE)
                s.remark = PrintItemSetting(0, FONT_BIG)
            }
            printTemplateSetting.dishSetting = printDishSetting
            val printBottomSetting = PrintBottomSetting().also {
                it.orderNo = PrintItemSetting(0, FONT_SMALL)
                it.printTime = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.bottomSetting = printBottomSetting
        }
    )

    /**
     * The change-dish and change-table defaults keep only ticketName and tableNo in the header.
     */
    private val kitchenChangeDishDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.KITCHEN_CHANGE_DISH.ticketCategory,
        BillTypeEnum.KITCHEN_CHANGE_DISH.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.tableNo = PrintItemSetting(0, FONT_BIG)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, NO_FONT_SIZE)
                s.dishDetail = PrintItemSetting(0, NO_FONT_SIZE)
                s.remark = PrintItemSetting(0, FONT_BIG)
            }
            printTemplateSetting.dishSetting = printDishSetting
            val printBottomSetting = PrintBottomSetting().also {
                it.orderNo = PrintItemSetting(0, FONT_SMALL)
                it.printTime = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.bottomSetting = printBottomSetting
        }
    )

    private val kitchenChangeTableDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.KITCHEN_CHANGE_TABLE.ticketCategory,
        BillTypeEnum.KITCHEN_CHANGE_TABLE.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s: PrintBaseSetting ->
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.tableNo = PrintItemSetting(0, FONT_BIG)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, NO_FONT_SIZE)
                s.dishDetail = PrintItemSetting(0, NO_FONT_SIZE)
                s.remark = PrintItemSetting(0, FONT_BIG)
            }
            printTemplateSetting.dishSetting = printDishSetting
            val printBottomSetting = PrintBottomSetting().also { s ->
                s.orderNo = PrintItemSetting(0, FONT_SMALL)
                s.printTime = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.bottomSetting = printBottomSetting
        }
    )

    /**
     * The takeaway kitchen default has no bottom block. Its orderTime sits in the dish block
     * rather than the header.
     */
    private val waimaiKitchenDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.KITCHEN_WAIMAI.ticketCategory,
        BillTypeEnum.KITCHEN_WAIMAI.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.ticketTo = PrintItemSetting(0, FONT_SMALL)
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.flowNo = PrintItemSetting(0, FONT_BIG)
                s.deliveryTime = PrintItemSetting(0, FONT_BIG, false)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, FONT_BIG, false)
                s.dishDetail = PrintItemSetting(0, FONT_BIG, false)
                s.remark = PrintItemSetting(0, FONT_BIG, false)
                s.serialNo = PrintItemSetting(0, FONT_SMALL, false)
                s.orderTime = PrintItemSetting(0, FONT_SMALL)
                s.subDishSetting = PrintItemSetting(1, NOT_PAINT)
            }
            printTemplateSetting.dishSetting = printDishSetting
        }
    )

    private val waimaiKitchenUrgeDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.KITCHEN_WAIMAI_URGE.ticketCategory,
        BillTypeEnum.KITCHEN_WAIMAI_URGE.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.ticketTo = PrintItemSetting(0, FONT_SMALL)
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.flowNo = PrintItemSetting(0, FONT_BIG)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, FONT_BIG)
                s.dishDetail = PrintItemSetting(0, FONT_BIG)
                s.remark = PrintItemSetting(0, FONT_BIG)
                s.serialNo = PrintItemSetting(0, FONT_SMALL)
                s.urgeDishTime = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.dishSetting = printDishSetting
        }
    )

    private val waimaiKitchenRefundDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.KITCHEN_WAIMAI_REFUND.ticketCategory,
        BillTypeEnum.KITCHEN_WAIMAI_REFUND.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.ticketTo = PrintItemSetting(0, FONT_SMALL)
                s.ticketName = PrintItemSetting(0, FONT_BIG)
                s.flowNo = PrintItemSetting(0, FONT_BIG)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, FONT_BIG)
                s.dishDetail = PrintItemSetting(0, FONT_BIG)
                s.serialNo = PrintItemSetting(0, FONT_SMALL)
                s.refundDishTime = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.dishSetting = printDishSetting
        }
    )

    /**
     * The tag defaults have only a header and a dish block.
     */
    private val tagDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.TAG.ticketCategory,
        BillTypeEnum.TAG.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.typeString = PrintItemSetting(0, NO_FONT_SIZE)
                s.shopName = PrintItemSetting(0, FONT_SMALL)
                s.indexNo = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, FONT_BIG)
                s.dishDetail = PrintItemSetting(0, FONT_SMALL)
                s.remark = PrintItemSetting(0, FONT_SMALL)
                // Here takeNo is set on the dish block, while the cash defaults set it on the base
                // block.
                s.takeNo = PrintItemSetting(0, NO_FONT_SIZE)
                s.dishPrice = PrintItemSetting(0, FONT_SMALL)
                s.orderTime = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.dishSetting = printDishSetting
        }
    )

    /**
     * The takeaway tag default puts flowNo where the dine-in tag has typeString. Several of its
     * items pass false as the third argument.
     */
    private val tagWaimaiDefaultSetting: BillStyleSetting = BillStyleSetting(
        defaultId,
        UserManager.loginInfo!!.shopId,
        BillTypeEnum.TAG_WAIMAI.ticketCategory,
        BillTypeEnum.TAG_WAIMAI.ticketType,
        null,
        null,
        null,
        null,
        null,
        PrintTemplateSetting().also { printTemplateSetting ->
            val printBaseSetting = PrintBaseSetting().also { s ->
                s.flowNo = PrintItemSetting(0, NO_FONT_SIZE)
                s.shopName = PrintItemSetting(0, FONT_SMALL, false)
                s.indexNo = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, FONT_BIG, false)
                s.dishDetail = PrintItemSetting(0, FONT_SMALL, false)
                s.remark = PrintItemSetting(0, FONT_SMALL, false)
                s.dishPrice = PrintItemSetting(0, FONT_SMALL, false)
                s.orderTime = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.dishSetting = printDishSetting
        }
    )

    /**
     * Only these five types are listed, although defaults are built above for many more.
     * Membership here decides support, not whether a default exists.
     */
    private val currentSupportTicketType: MutableList<BillTypeEnum> =
        mutableListOf<BillTypeEnum>().also {
            it.add(BillTypeEnum.CASH_SETTLE)
            it.add(BillTypeEnum.CASH_PRE)
            it.add(BillTypeEnum.CASH_CUSTOMER)
            it.add(BillTypeEnum.TAG)
            it.add(BillTypeEnum.TAG_WAIMAI)
        }

    /**
     * The const values are inlined at compile time, so the properties above may use them even
     * though they are declared later.
     */
    const val PAINT = 0//有
    const val NOT_PAINT = 1//无
    const val NO_FONT_SIZE = 0//无字号
    const val FONT_SMALL = 1//小号
    const val FONT_BIG = 2//大号
    /**
     * FONT_MIDDLE is 3, above FONT_BIG at 2. These numbers are codes rather than a size ordering.
     */
    const val FONT_MIDDLE = 3//中号

}
