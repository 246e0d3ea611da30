/*
 * Supplies the print-style template for each bill type, preferring the shop's saved template and
 * otherwise falling back to a built-in default. The defaults are built once, when the object is
 * first accessed, each as a BillStyleSetting holding a PrintTemplateSetting whose sections are
 * filled with PrintItemSetting entries. Every lookup fetches the shop's style list from Repository
 * and returns the first template whose ticketCategory and ticketType both equal those of the
 * wanted BillTypeEnum. Failing that, it copies the list's shop details onto the matching default
 * and returns it. Each default is one shared object, so a change made by one caller reaches every
 * later caller. Login info must exist before first access.
 */
package com.talvilia.business.base.util

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.print.BillStyleSettingList
import com.talvilia.business.base.repository.Repository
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
     * Declared as Nothing?, a type whose only value is null, so every default below is built with
     * null in its first constructor slot and nothing can ever assign another value here.
     */
    private var defaultId: Nothing? = null

    /**
     * Default for CASH_SETTLE, the fullest of the cashier layouts. Like every default, it is built
     * while the object initialises, and UserManager.loginInfo!! throws a NullPointerException if
     * no login info exists at that moment. On the JVM a failed object initialiser also makes each
     * later use of BillSettingUtil fail, so the first access must come after login. Category and
     * type are read from the enum entry, which is exactly what getCashSettleSetting compares
     * stored templates against.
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
                // shopLogo is the one header item built with PAINT. PAINT is 0, so this call
                // passes the same numbers as PrintItemSetting(1, NO_FONT_SIZE) would. The two
                // constants cannot be told apart once passed in.
                it.shopLogo = PrintItemSetting(1, PAINT)
                // Every other header item in this section passes 0 as its first argument; shopLogo
                // above is the only one with 1.
                it.ticketName = PrintItemSetting(0, FONT_BIG)
                it.shopName = PrintItemSetting(0, FONT_SMALL)
                // tableNo is the only header item given FONT_MIDDLE in this layout. All the
                // remaining header entries are either FONT_BIG (ticketName) or FONT_SMALL.
                it.tableNo = PrintItemSetting(0, FONT_MIDDLE)
                it.flowNo = PrintItemSetting(0, FONT_SMALL)
                it.takeNo = PrintItemSetting(0, FONT_SMALL)
                it.guestsNum = PrintItemSetting(0, FONT_SMALL)
                it.typeString = PrintItemSetting(0, FONT_SMALL)
                /*堂食、外卖*/
                it.checkTime = PrintItemSetting(0, FONT_SMALL)/*结账时间*/
                it.cashier = PrintItemSetting(0, FONT_SMALL)/*收银员*/
                it.member = PrintItemSetting(0, FONT_SMALL)
                it.orderNo = PrintItemSetting(0, FONT_SMALL)/*订单号*/
                // The two numbered baseSettingLine entries carry no font size. The settle, pre,
                // customer and refund defaults all set both of them with identical arguments.
                it.baseSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
                it.baseSettingLine2 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            // Each section is filled inside its own also block and only then stored on the
            // template. By the time the BillStyleSetting constructor receives the template, every
            // section it will ever have is already attached.
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also {
                // dishInfo, dishDetail, remark and refundDishInfo are sized FONT_SMALL. The price,
                // count, subtotal and coupon columns below pass NO_FONT_SIZE instead.
                it.dishInfo = PrintItemSetting(0, FONT_SMALL)
                it.dishDetail = PrintItemSetting(0, FONT_SMALL)
                it.remark = PrintItemSetting(0, FONT_SMALL)
                // unitPrice, dishDiscount and dishUnit are the dish items built with 1 as the
                // first argument. All other items in this section use 0.
                it.unitPrice = PrintItemSetting(1, NO_FONT_SIZE)
                it.count = PrintItemSetting(0, NO_FONT_SIZE)
                it.subtotal = PrintItemSetting(0, NO_FONT_SIZE)
                it.coupon = PrintItemSetting(0, NO_FONT_SIZE)
                // The settle, pre and customer defaults all set refundDishInfo. The refund default
                // further down leaves it out of its dish section.
                it.refundDishInfo = PrintItemSetting(0, FONT_SMALL)
                it.dishDiscount = PrintItemSetting(1, NO_FONT_SIZE)
                it.dishUnit = PrintItemSetting(1, NO_FONT_SIZE)
                it.dishSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.dishSetting = printDishSetting
            val printDiscountSetting = PrintDiscountSetting().also {
                // In this amounts block every item is FONT_SMALL except sumPayable and
                // payAmountToTal. Those two use FONT_MIDDLE.
                it.dishTotalPrices = PrintItemSetting(0, FONT_SMALL)/*菜品总额*/
                it.serviceFee = PrintItemSetting(0, FONT_SMALL)/*服务费*/
                it.discountAmount = PrintItemSetting(0, FONT_SMALL)/*折扣金额*/
                it.orderAmount = PrintItemSetting(0, FONT_SMALL)/*订单应收*/
                it.wipeZero = PrintItemSetting(0, FONT_SMALL)
                it.sumPayable = PrintItemSetting(0, FONT_MIDDLE)
                it.payInfoDetail = PrintItemSetting(0, FONT_SMALL)
                it.payAmountToTal = PrintItemSetting(0, FONT_MIDDLE)
                // This default defines three numbered order-info lines. The pre and customer
                // defaults define two, and the refund default defines five.
                it.orderInfoSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
                it.orderInfoSettingLine2 = PrintItemSetting(0, NO_FONT_SIZE)
                it.orderInfoSettingLine3 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            // Stored as orderInfoSetting, as the pre and customer defaults also do. The refund
            // default stores its PrintDiscountSetting as discountSetting instead, so the two kinds
            // of layout keep this block in different slots of PrintTemplateSetting.
            printTemplateSetting.orderInfoSetting = printDiscountSetting
            val printBottomSetting = PrintBottomSetting().also {
                it.orderUser = PrintItemSetting(0, FONT_SMALL)/*下单员*/
                it.orderTime = PrintItemSetting(0, FONT_SMALL)/*下单时间*/
                it.printUser = PrintItemSetting(0, FONT_SMALL)/*打印员*/
                it.printTime = PrintItemSetting(0, FONT_SMALL)/*打印时间*/
                // slogan, shopAddress, shopPhone and qrCode are the bottom items built with 1
                // first. In this default shopAddress and shopPhone carry NO_FONT_SIZE, whereas the
                // pre, customer and refund defaults give them FONT_SMALL.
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
     * Default for CASH_PRE. Compared with the settle default, its header has no takeNo or
     * checkTime. Its amounts block has no payInfoDetail, payAmountToTal or third numbered line.
     * Its bottom section adds qrCodeNo and sizes shopAddress and shopPhone FONT_SMALL.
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
                // Here dishDiscount and dishUnit are set before refundDishInfo, the reverse of the
                // settle default. Each assignment targets its own field, so the order changes
                // nothing in the result.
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
                // wipeZero is present here and in the settle and refund defaults. The customer
                // default below omits it.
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
                s.shopAddress = PrintItemSetting(1, FONT_SMALL)/*门店地址*/
                s.shopPhone = PrintItemSetting(1, FONT_SMALL)/*门店电话*/
                s.qrCode = PrintItemSetting(1, NO_FONT_SIZE)/*小程序码*/
                // qrCodeNo, built with 1 first and no font size, appears only in this default's
                // bottom section.
                s.qrCodeNo = PrintItemSetting(1, NO_FONT_SIZE)/*小程序码下单号*/
                s.bottomSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            printTemplateSetting.bottomSetting = printBottomSetting
        }
    )

    /**
     * Default for CASH_CUSTOMER. Its header matches the pre default. Its dish section drops
     * dishDiscount, and its amounts block drops wipeZero. Its bottom section has no qrCodeNo, so
     * qrCode is the last item there before the numbered line.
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
                // sumPayable keeps FONT_MIDDLE, as in the settle and pre defaults. It is the only
                // amount here not sized FONT_SMALL.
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
     * Default for CASH_REFUND. Its header mirrors the settle default but enlarges several fields.
     * Its dish section lacks refundDishInfo and dishDiscount. Its amounts block adds refund
     * details and runs to five numbered lines.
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
                // shopName, tableNo, flowNo and takeNo are FONT_BIG here. The settle default gives
                // the same fields FONT_SMALL, or FONT_MIDDLE in the case of tableNo.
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
                // dishDetail has no font size in this default. The settle, pre and customer
                // defaults size it FONT_SMALL.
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
                s.sumPayable = PrintItemSetting(0, FONT_BIG)
                s.payAmountToTal = PrintItemSetting(0, FONT_BIG)
                s.payInfoDetail = PrintItemSetting(0, FONT_SMALL)
                // refundAmount and refundReason appear only in this cashier layout. The amount is
                // FONT_BIG, matching sumPayable and payAmountToTal above it.
                s.refundAmount = PrintItemSetting(0, FONT_BIG)
                s.refundReason = PrintItemSetting(0, FONT_SMALL)
                s.orderInfoSettingLine1 = PrintItemSetting(0, NO_FONT_SIZE)
                s.orderInfoSettingLine2 = PrintItemSetting(0, NO_FONT_SIZE)
                s.orderInfoSettingLine3 = PrintItemSetting(0, NO_FONT_SIZE)
                // Lines four and five exist only in this default. The other cashier layouts stop
                // at line two or line three.
                s.orderInfoSettingLine4 = PrintItemSetting(0, NO_FONT_SIZE)
                s.orderInfoSettingLine5 = PrintItemSetting(0, NO_FONT_SIZE)
            }
            // Unlike the settle, pre and customer defaults, this one attaches its
            // PrintDiscountSetting as discountSetting, not orderInfoSetting.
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
     * Default for CASH_WAIMAI_CUSTOMER. It has no shopLogo or bottom section. Recipient details
     * sit in the header, and a settlementSetting holds fees, payment and bar code. Several items
     * here use the three-argument form of PrintItemSetting.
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
                // shopName is passed false as a third argument. Items that omit the third
                // argument, such as ticketTo and flowNo, receive whatever default PrintItemSetting
                // itself declares for it.
                s.shopName = PrintItemSetting(0, FONT_SMALL, false)
                s.flowNo = PrintItemSetting(0, FONT_BIG)
                s.deliveryTime = PrintItemSetting(0, FONT_BIG, false)
                s.orderTime = PrintItemSetting(0, FONT_SMALL)
                s.orderNo = PrintItemSetting(0, FONT_SMALL)
                // recipientAddress, recipientName and recipientPhone are all FONT_BIG. Only the
                // address and phone are passed false as the third argument.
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
                // NOT_PAINT is 1, the same value as FONT_SMALL, so this call passes the same
                // numbers as PrintItemSetting(1, FONT_SMALL). subDishSetting is the only dish item
                // here built with 1 first.
                s.subDishSetting = PrintItemSetting(1, NOT_PAINT)
            }
            printTemplateSetting.dishSetting = printDishSetting
            // Only deliveryFee and discountInfo receive true as the third argument in this
            // settlement section. Every other item that passes a third argument passes false.
            val printSettlementSetting = PrintSettlementSetting().also {
                it.deliveryFee = PrintItemSetting(0, FONT_SMALL, true)
                it.boxFee = PrintItemSetting(0, FONT_SMALL, false)
                it.boxCount = PrintItemSetting(0, FONT_SMALL, false)
                it.discountInfo = PrintItemSetting(0, FONT_SMALL, true)
                it.payAmount = PrintItemSetting(0, FONT_BIG, false)
                it.serialNo = PrintItemSetting(0, FONT_SMALL, false)
                // barCode uses the two-argument form with 1 first and no font size. The merchant
                // default builds its delivery-section barCode the same way.
                it.barCode = PrintItemSetting(1, NO_FONT_SIZE)
            }
            printTemplateSetting.settlementSetting = printSettlementSetting
        }
    )

    /**
     * Default for CASH_WAIMAI_MERCHANT. Its header swaps the recipient fields for remark,
     * invoiceInfo and taxpayerId. Its settlement section lacks serialNo and barCode. Those,
     * together with the recipient and refund fields, move into a deliveryAndRefundSetting section.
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
                // Unlike the customer copy, this dish section has no remark. The merchant layout
                // keeps remark in its header section instead.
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
            // This section gathers the recipient fields that the customer default keeps in its
            // header. It adds customerTag, deliverymanInfo, the refund fields and the bar code.
            // Among the shown defaults, only this one sets deliveryAndRefundSetting.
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
     * Default for CASH_DEPOSIT_CERTIFICATE. It has the deposit header items, a payInfoSetting with
     * payment type and total, a barCodeSetting, and a short bottom section with cashier,
     * finishTime and slogan.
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
     * Default for CASH_DEPOSIT_REFUND_CERTIFICATE. Its header matches the deposit certificate item
     * for item. It has no bar-code section, and its bottom section names the refund reason, refund
     * cashier and refund finish time.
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
            // The payment type and total go into refundInfoSetting here. The deposit certificate
            // default stores the same two items in payInfoSetting.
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
     * Default for CASH_PRE_ORDER. It builds only a header section, covering booking, table and
     * refund items, and a bottom section with operator, printTime and slogan.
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
     * Default for BUSINESS_COLLECTION_STAT. It has no shopLogo and no bottom section. Besides the
     * header, it builds a queryParamSetting and a collectStatSetting, both sized FONT_SMALL
     * throughout.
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
                // printTime and printUser are stored in the header section of this layout. The
                // cashier and kitchen defaults place printTime in their bottom section.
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
     * Default for KITCHEN_WHOLE. Every header item is FONT_BIG, and the dish section adds amount
     * columns. The bottom section holds orderNo, printTime and orderUser.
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
                // dinerCount and stallName are the header items built with 1 as the first
                // argument. They are found only in this default.
                s.dinerCount = PrintItemSetting(1, FONT_BIG)
                s.stallName = PrintItemSetting(1, FONT_BIG)
            }
            printTemplateSetting.baseSetting = printBaseSetting
            val printDishSetting = PrintDishSetting().also { s ->
                s.dishInfo = PrintItemSetting(0, NO_FONT_SIZE)
                s.dishDetail = PrintItemSetting(0, NO_FONT_SIZE)
                s.remark = PrintItemSetting(0, FONT_BIG)
                s.dishUnit = PrintItemSetting(1, NO_FONT_SIZE)
                s.dishAmount = PrintItemSetting(1, NO_FONT_SIZE)
                // dishTotalAmount is FONT_BIG with 1 first. dishUnit and dishAmount share the 1
                // but carry no font size.
                s.dishTotalAmount = PrintItemSetting(1, FONT_BIG)
            }
            printTemplateSetting.dishSetting = printDishSetting
            val printBottomSetting = PrintBottomSetting().also {
                it.orderNo = PrintItemSetting(0, FONT_SMALL)
                it.printTime = PrintItemSetting(0, FONT_SMALL)
                // orderUser is the only bottom item here built with 1 first. It appears in no
                // other kitchen default.
                it.orderUser = PrintItemSetting(1, FONT_SMALL)
            }
            printTemplateSetting.bottomSetting = printBottomSetting
        }
    )

    /**
     * Default for KITCHEN_REFUND. Its header matches the whole-order kitchen default minus
     * dinerCount and stallName. It has no amount columns, and its bottom section drops orderUser.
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
                // dishRefundReason appears only in this default, sized FONT_BIG like the remark
                // above it.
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
     * Default for KITCHEN_URGE. Its header drops takeNo relative to the refund default. Its dish
     * section has only info, detail and remark.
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

    /**
     * Uses the same items and arguments as the urge default. It is still a separate object keyed
     * on KITCHEN_SERVER, so changes to one default never reach the other.
     */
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
     * Default for KITCHEN_CHANGE_DISH. Its header keeps only ticketName and tableNo, both
     * FONT_BIG. The dish and bottom sections match the server default.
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

    /**
     * Identical in content to the change-dish default but keyed on KITCHEN_CHANGE_TABLE. The
     * explicit PrintBaseSetting type on the lambda parameter matches what also would infer anyway.
     */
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
     * Default for KITCHEN_WAIMAI. It builds only header and dish sections, and no bottom section.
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
                // serialNo and orderTime are stored in dishSetting here, since this layout has no
                // bottom section to hold them.
                s.serialNo = PrintItemSetting(0, FONT_SMALL, false)
                s.orderTime = PrintItemSetting(0, FONT_SMALL)
                s.subDishSetting = PrintItemSetting(1, NOT_PAINT)
            }
            printTemplateSetting.dishSetting = printDishSetting
        }
    )

    /**
     * Default for KITCHEN_WAIMAI_URGE. It follows the waimai kitchen default but uses only the
     * two-argument form. It adds urgeDishTime and has no deliveryTime or subDishSetting.
     */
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

    /**
     * Default for KITCHEN_WAIMAI_REFUND. Its dish section has no remark and adds refundDishTime
     * beside serialNo.
     */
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
     * Default for TAG. It has a small header with typeString, shopName and indexNo, and a dish
     * section that also carries takeNo, dishPrice and orderTime.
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
                // takeNo is kept in the dish section of this layout. The cashier and kitchen
                // defaults keep takeNo in their header section.
                s.takeNo = PrintItemSetting(0, NO_FONT_SIZE)
                s.dishPrice = PrintItemSetting(0, FONT_SMALL)
                s.orderTime = PrintItemSetting(0, FONT_SMALL)
            }
            printTemplateSetting.dishSetting = printDishSetting
        }
    )

    /**
     * Default for TAG_WAIMAI. It uses flowNo where the tag default uses typeString and has no
     * takeNo. Most items pass false as the third argument.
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
     * Lists exactly five types: CASH_SETTLE, CASH_PRE, CASH_CUSTOMER, TAG and TAG_WAIMAI. None of
     * the lookups below consult this list, so the other defaults are still returned when asked for
     * by their own getter.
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
     * These are const vals, inlined at compile time. The default initialisers above can use them
     * before this declaration without ever seeing a field that has not been initialised yet.
     */
    const val PAINT = 0//有
    /**
     * NOT_PAINT equals FONT_SMALL (both 1), so the called code receives the same number from
     * either constant.
     */
    const val NOT_PAINT = 1//无
    /**
     * NO_FONT_SIZE equals PAINT (both 0). As a result, PrintItemSetting(1, PAINT) and
     * PrintItemSetting(1, NO_FONT_SIZE) are the same call.
     */
    const val NO_FONT_SIZE = 0//无字号
    const val FONT_SMALL = 1//小号
    const val FONT_BIG = 2//大号
    /**
     * FONT_MIDDLE is 3 while FONT_BIG is 2, so these codes are labels and are not ordered by size.
     * A numeric comparison would rank middle above big.
     */
    const val FONT_MIDDLE = 3//中号

    // Merged from BillSettingUtil.2/.3/.4: the settings in use, each found in the shop's ticket style
    // list or else its default.
    fun getTicketStyleSettingList(): BillStyleSettingList? = Repository.getTicketSettingList()

    /**
     * Looks up the settle template. The first item in templateList with CASH_SETTLE's category and
     * type wins, and a later duplicate is never read. With no match, the fallback overwrites the
     * shared default in place: it copies shopId, shopLogo, shopAddress, shopPhone and qrCode from
     * the list. A null list skips that copy.
     */
    fun getCashSettleSetting(): BillStyleSetting {
        // The list is fetched again on every call. Nothing in this object caches it between calls.
        val settingList = getTicketStyleSettingList()

        // forEach is inline, so the return inside this lambda is a non-local return. It leaves
        // getCashSettleSetting at once instead of merely skipping to the next element.
        settingList?.templateList?.forEach { styleItem ->
            //查找结账单的消息模板
            if (styleItem.ticketCategory == BillTypeEnum.CASH_SETTLE.ticketCategory
                && styleItem.ticketType == BillTypeEnum.CASH_SETTLE.ticketType
            ) {
                // Hands back the list's own element object, not a copy. A caller editing it edits
                // that element.
                return styleItem
            }
        }
        // Reached only when nothing matched. shopId from the list replaces the id taken from
        // UserManager at initialisation. Because this object is shared, a caller still holding the
        // result of an earlier call sees these new shop fields as well.
        settingList?.let { list ->
            cashSettleDefaultSetting.shopId = list.shopId
            cashSettleDefaultSetting.shopLogo = list.shopLogo
            cashSettleDefaultSetting.shopAddress = list.shopAddress
            cashSettleDefaultSetting.shopPhone = list.shopPhone
            cashSettleDefaultSetting.qrCode = list.qrCode
        }

        // When the repository returned null, the default comes back as last left. That means the
        // login shopId and constructor values on first use, or the shop fields from the most
        // recent copy if one has happened.
        return cashSettleDefaultSetting

    }

    /**
     * Same lookup and fallback as getCashSettleSetting, keyed on CASH_PRE and falling back to
     * cashPreDefaultSetting.
     */
    fun getCashPreSetting(): BillStyleSetting {

        val settingList = getTicketStyleSettingList()

        // A null list or a null templateList makes this whole chain a no-op, which sends control
        // on to the fallback below.
        settingList?.templateList?.forEach { styleItem ->
            //查找预结单的消息模板
            if (styleItem.ticketCategory == BillTypeEnum.CASH_PRE.ticketCategory
                && styleItem.ticketType == BillTypeEnum.CASH_PRE.ticketType
            ) {
                return styleItem
            }
        }
        // Five fields are copied, always the same five. Sections inside the template are left as
        // built and are never merged from the shop's list.
        settingList?.let { list ->
            cashPreDefaultSetting.shopId = list.shopId
            cashPreDefaultSetting.shopLogo = list.shopLogo
            cashPreDefaultSetting.shopAddress = list.shopAddress
            cashPreDefaultSetting.shopPhone = list.shopPhone
            cashPreDefaultSetting.qrCode = list.qrCode
        }

        // Every call without a match returns this same instance. Two callers comparing results by
        // identity will therefore find them equal.
        return cashPreDefaultSetting
    }

    /**
     * Same lookup and fallback pattern, keyed on CASH_CUSTOMER and falling back to
     * cashCustomerDefaultSetting.
     */
    fun getCashCustomerSetting(): BillStyleSetting {

        val settingList = getTicketStyleSettingList()

        // Both category and type must match. An item that has the customer category but some other
        // type does not count as a match.
        settingList?.templateList?.forEach { styleItem ->
            //查找客户联的消息模板
            if (styleItem.ticketCategory == BillTypeEnum.CASH_CUSTOMER.ticketCategory
                && styleItem.ticketType == BillTypeEnum.CASH_CUSTOMER.ticketType
            ) {
                return styleItem
            }
        }

        // If the list arrives but holds no matching template, the default still takes the list's
        // shop details. The caller therefore always gets the current shop's logo, address, phone
        // and qrCode whenever a list exists.
        settingList?.let { list ->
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

        // Keyed on CASH_REFUND. The default returned on a miss stores its amounts block as
        // discountSetting, unlike the other cashier defaults.
        val settingList = getTicketStyleSettingList()

        settingList?.templateList?.forEach { styleItem ->
            //查找退款单的消息模板
            if (styleItem.ticketCategory == BillTypeEnum.CASH_REFUND.ticketCategory
                && styleItem.ticketType == BillTypeEnum.CASH_REFUND.ticketType
            ) {
                // An early return here skips the shop-field copy, so a saved template is passed on
                // exactly as the repository supplied it.
                return styleItem
            }
        }

        settingList?.let { list ->
            cashRefundDefaultSetting.shopId = list.shopId
            cashRefundDefaultSetting.shopLogo = list.shopLogo
            cashRefundDefaultSetting.shopAddress = list.shopAddress
            cashRefundDefaultSetting.shopPhone = list.shopPhone
            cashRefundDefaultSetting.qrCode = list.qrCode
        }

        // On a miss this returns cashRefundDefaultSetting, the one default whose header uses
        // FONT_BIG for shopName, tableNo, flowNo and takeNo.
        return cashRefundDefaultSetting
    }

    /**
     * 外卖用户联
     */
    fun getWaimaiCustomerSetting(): BillStyleSetting {
        // Keyed on CASH_WAIMAI_CUSTOMER. The fallback default has no bottom section, yet
        // shopAddress, shopPhone and qrCode are still copied onto the BillStyleSetting itself.
        val settingList = getTicketStyleSettingList()

        settingList?.templateList?.forEach { styleItem ->
            //查找外卖用户联的消息模板
            if (styleItem.ticketCategory == BillTypeEnum.CASH_WAIMAI_CUSTOMER.ticketCategory
                && styleItem.ticketType == BillTypeEnum.CASH_WAIMAI_CUSTOMER.ticketType
            ) {
                // Returns the matching stored template from the loop. On a match the default
                // object is not touched at all.
                return styleItem
            }
        }
        settingList?.let { list ->
            waimaiCustomerDefaultSetting.shopId = list.shopId
            waimaiCustomerDefaultSetting.shopLogo = list.shopLogo
            waimaiCustomerDefaultSetting.shopAddress = list.shopAddress
            waimaiCustomerDefaultSetting.shopPhone = list.shopPhone
            waimaiCustomerDefaultSetting.qrCode = list.qrCode
        }

        // With no match, this returns the shared waimai customer default carrying whatever shop
        // fields were copied last.
        return waimaiCustomerDefaultSetting

    }

    /**
     * Same lookup in shorter form, keyed on KITCHEN_SERVER. Inside the loop, it is the template
     * element. Inside setting?.let, it is the whole settings list, a different object with a
     * different type.
     */
    fun getKitchenServerSetting(): BillStyleSetting {
        val setting = getTicketStyleSettingList()
        setting?.templateList?.forEach {
            if (it.ticketCategory == BillTypeEnum.KITCHEN_SERVER.ticketCategory
                && it.ticketType == BillTypeEnum.KITCHEN_SERVER.ticketType
            ) {
                return it
            }
        }
        // A kitchen layout has no logo, address or qrCode items, but the five shop fields are
        // copied here just as the cashier getters do.
        setting?.let {
            kitchenServerDefaultSetting.shopId = it.shopId
            kitchenServerDefaultSetting.shopLogo = it.shopLogo
            kitchenServerDefaultSetting.shopAddress = it.shopAddress
            kitchenServerDefaultSetting.shopPhone = it.shopPhone
            kitchenServerDefaultSetting.qrCode = it.qrCode
        }
        return kitchenServerDefaultSetting
    }

    /**
     * Keyed on KITCHEN_CHANGE_DISH. Its fallback object shares its content with the change-table
     * default but not its identity, so writes to one never show on the other.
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
     * Keyed on KITCHEN_CHANGE_TABLE, with the same pattern as the change-dish getter above.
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
     * Keyed on KITCHEN_WAIMAI. The default it falls back to has only header and dish sections.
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
     * Keyed on KITCHEN_WAIMAI_URGE, falling back to waimaiKitchenUrgeDefaultSetting.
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
     * Keyed on KITCHEN_WAIMAI_REFUND, falling back to waimaiKitchenRefundDefaultSetting.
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
     * Keyed on TAG, one of the five types listed in currentSupportTicketType.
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
     * Keyed on TAG_WAIMAI, also one of the five listed types. Its fallback is
     * tagWaimaiDefaultSetting.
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
     * Returns the backing MutableList itself under a read-only List type, with no copy made. A
     * caller that casts it back to MutableList changes what every later caller receives.
     */
    fun getCurrentSupportTicketType(): List<BillTypeEnum> {
        return currentSupportTicketType
    }

    /**
     * Reads the list through the ticketStyleSettingList property, which runs the same repository
     * call. The local val shadows that property, so the rest of this method works on one snapshot.
     * The explicit null checks skip any item whose category or type is null, even if the enum's
     * own value were null. The == in the forEach getters would count two nulls as a match.
     */
    fun getWaimaiMerchantSetting(): BillStyleSetting {
        val ticketStyleSettingList = ticketStyleSettingList
        if (ticketStyleSettingList != null && ticketStyleSettingList.templateList != null) {
            // A plain for loop, so return exits the method directly on the first match and any
            // later duplicates are ignored.
            for (styleItem in ticketStyleSettingList.templateList) {
                if (styleItem.ticketCategory != null && styleItem.ticketCategory == BillTypeEnum.CASH_WAIMAI_MERCHANT.ticketCategory &&
                    styleItem.ticketType != null && styleItem.ticketType == BillTypeEnum.CASH_WAIMAI_MERCHANT.ticketType
                ) {
                    return styleItem
                }
            }
        }
        // Same five-field copy onto the shared default as the other getters, written here as an
        // explicit null check instead of let.
        if (ticketStyleSettingList != null) {
            waimaiMerchantDefaultSetting.shopId = ticketStyleSettingList.shopId
            waimaiMerchantDefaultSetting.shopLogo = ticketStyleSettingList.shopLogo
            waimaiMerchantDefaultSetting.shopAddress = ticketStyleSettingList.shopAddress
            waimaiMerchantDefaultSetting.shopPhone = ticketStyleSettingList.shopPhone
            waimaiMerchantDefaultSetting.qrCode = ticketStyleSettingList.qrCode
        }
        return waimaiMerchantDefaultSetting
    }

    /**
     * Keyed on CASH_DEPOSIT_CERTIFICATE, with the same snapshot, null-checked matching and
     * fallback as getWaimaiMerchantSetting.
     */
    fun getDepositSetting(): BillStyleSetting {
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
        // On a miss the deposit default takes the shop's details. Its own layout uses only the
        // logo among those fields.
        if (ticketStyleSettingList != null) {
            depositCertificateDefaultSetting.shopId = ticketStyleSettingList.shopId
            depositCertificateDefaultSetting.shopLogo = ticketStyleSettingList.shopLogo
            depositCertificateDefaultSetting.shopAddress = ticketStyleSettingList.shopAddress
            depositCertificateDefaultSetting.shopPhone = ticketStyleSettingList.shopPhone
            depositCertificateDefaultSetting.qrCode = ticketStyleSettingList.qrCode
        }
        return depositCertificateDefaultSetting
    }

    /**
     * Keyed on CASH_DEPOSIT_REFUND_CERTIFICATE. Its fallback is a separate object from the deposit
     * certificate default, even though the two share the same header.
     */
    fun getDepositRefundSetting(): BillStyleSetting {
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
            depositRefundCertificateDefaultSetting.shopId = ticketStyleSettingList.shopId
            depositRefundCertificateDefaultSetting.shopLogo = ticketStyleSettingList.shopLogo
            depositRefundCertificateDefaultSetting.shopAddress = ticketStyleSettingList.shopAddress
            depositRefundCertificateDefaultSetting.shopPhone = ticketStyleSettingList.shopPhone
            depositRefundCertificateDefaultSetting.qrCode = ticketStyleSettingList.qrCode
        }
        return depositRefundCertificateDefaultSetting
    }

    /**
     * Keyed on CASH_PRE_ORDER. An item with a null ticketType is skipped here before any
     * comparison is made.
     */
    fun getPreOrderSetting(): BillStyleSetting {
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
            preOrderDefaultSetting.shopId = ticketStyleSettingList.shopId
            preOrderDefaultSetting.shopLogo = ticketStyleSettingList.shopLogo
            preOrderDefaultSetting.shopAddress = ticketStyleSettingList.shopAddress
            preOrderDefaultSetting.shopPhone = ticketStyleSettingList.shopPhone
            preOrderDefaultSetting.qrCode = ticketStyleSettingList.qrCode
        }
        return preOrderDefaultSetting
    }

    /**
     * Keyed on BUSINESS_COLLECTION_STAT. Its fallback default has no logo item, but the shop
     * fields are still copied onto it.
     */
    fun getBusinessCollectStatSetting(): BillStyleSetting {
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
            businessCollectStatDefaultSetting.shopId = ticketStyleSettingList.shopId
            businessCollectStatDefaultSetting.shopLogo = ticketStyleSettingList.shopLogo
            businessCollectStatDefaultSetting.shopAddress = ticketStyleSettingList.shopAddress
            businessCollectStatDefaultSetting.shopPhone = ticketStyleSettingList.shopPhone
            businessCollectStatDefaultSetting.qrCode = ticketStyleSettingList.qrCode
        }
        return businessCollectStatDefaultSetting
    }

    /**
     * Keyed on KITCHEN_WHOLE, falling back to kitchenWholeDefaultSetting on a miss.
     */
    fun getKitchenWholeSetting(): BillStyleSetting {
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
            kitchenWholeDefaultSetting.shopId = ticketStyleSettingList.shopId
            kitchenWholeDefaultSetting.shopLogo = ticketStyleSettingList.shopLogo
            kitchenWholeDefaultSetting.shopAddress = ticketStyleSettingList.shopAddress
            kitchenWholeDefaultSetting.shopPhone = ticketStyleSettingList.shopPhone
            kitchenWholeDefaultSetting.qrCode = ticketStyleSettingList.qrCode
        }
        return kitchenWholeDefaultSetting
    }

    /**
     * Keyed on KITCHEN_REFUND, with the same null-checked matching as the getters above.
     */
    fun getKitchenRefundSetting(): BillStyleSetting {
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
        if (ticketStyleSettingList != null) {
            kitchenRefundDefaultSetting.shopId = ticketStyleSettingList.shopId
            kitchenRefundDefaultSetting.shopLogo = ticketStyleSettingList.shopLogo
            kitchenRefundDefaultSetting.shopAddress = ticketStyleSettingList.shopAddress
            kitchenRefundDefaultSetting.shopPhone = ticketStyleSettingList.shopPhone
            kitchenRefundDefaultSetting.qrCode = ticketStyleSettingList.qrCode
        }
        return kitchenRefundDefaultSetting
    }

    /**
     * Keyed on KITCHEN_URGE. Note that getKitchenServerSetting uses the forEach form for a default
     * with the same content.
     */
    fun getKitchenUrgeSetting(): BillStyleSetting {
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
            kitchenUrgeDefaultSetting.shopId = ticketStyleSettingList.shopId
            kitchenUrgeDefaultSetting.shopLogo = ticketStyleSettingList.shopLogo
            kitchenUrgeDefaultSetting.shopAddress = ticketStyleSettingList.shopAddress
            kitchenUrgeDefaultSetting.shopPhone = ticketStyleSettingList.shopPhone
            kitchenUrgeDefaultSetting.qrCode = ticketStyleSettingList.qrCode
        }
        return kitchenUrgeDefaultSetting
    }

    // The names callers use for the same settings and defaults.
    @get:JvmName("cashSettleSettingValue") val cashSettleSetting: BillStyleSetting get() = getCashSettleSetting()
    @get:JvmName("cashPreSettingValue") val cashPreSetting: BillStyleSetting get() = getCashPreSetting()
    @get:JvmName("cashCustomerSettingValue") val cashCustomerSetting: BillStyleSetting get() = getCashCustomerSetting()
    @get:JvmName("cashRefundSettingValue") val cashRefundSetting: BillStyleSetting get() = getCashRefundSetting()
    @get:JvmName("waimaiCustomerSettingValue") val waimaiCustomerSetting: BillStyleSetting get() = getWaimaiCustomerSetting()
    @get:JvmName("kitchenServerSettingValue") val kitchenServerSetting: BillStyleSetting get() = getKitchenServerSetting()
    @get:JvmName("kitchenChangeDishSettingValue") val kitchenChangeDishSetting: BillStyleSetting get() = getKitchenChangeDishSetting()
    @get:JvmName("kitchenChangeTableSettingValue") val kitchenChangeTableSetting: BillStyleSetting get() = getKitchenChangeTableSetting()
    @get:JvmName("waimaiKitchenSettingValue") val waimaiKitchenSetting: BillStyleSetting get() = getWaimaiKitchenSetting()
    @get:JvmName("waimaiKitchenUrgeSettingValue") val waimaiKitchenUrgeSetting: BillStyleSetting get() = getWaimaiKitchenUrgeSetting()
    @get:JvmName("waimaiKitchenRefundSettingValue") val waimaiKitchenRefundSetting: BillStyleSetting get() = getWaimaiKitchenRefundSetting()
    @get:JvmName("tagSettingValue") val tagSetting: BillStyleSetting get() = getTagSetting()
    @get:JvmName("wmTagSettingValue") val wmTagSetting: BillStyleSetting get() = getWmTagSetting()
    /**
     * This property and those after it delegate to the getters that use the null-checked for-loop
     * form. The earlier ones delegate to the forEach form.
     */
    @get:JvmName("waimaiMerchantSettingValue") val waimaiMerchantSetting: BillStyleSetting get() = getWaimaiMerchantSetting()
    @get:JvmName("depositSettingValue") val depositSetting: BillStyleSetting get() = getDepositSetting()
    @get:JvmName("depositRefundSettingValue") val depositRefundSetting: BillStyleSetting get() = getDepositRefundSetting()
    @get:JvmName("preOrderSettingValue") val preOrderSetting: BillStyleSetting get() = getPreOrderSetting()
    @get:JvmName("businessCollectStatSettingValue") val businessCollectStatSetting: BillStyleSetting get() = getBusinessCollectStatSetting()
    @get:JvmName("kitchenWholeSettingValue") val kitchenWholeSetting: BillStyleSetting get() = getKitchenWholeSetting()
    @get:JvmName("kitchenRefundSettingValue") val kitchenRefundSetting: BillStyleSetting get() = getKitchenRefundSetting()
    @get:JvmName("kitchenUrgeSettingValue") val kitchenUrgeSetting: BillStyleSetting get() = getKitchenUrgeSetting()
    /**
     * The type is inferred as BillStyleSettingList?. The for-loop getters read their snapshot
     * through this property, so it fetches from Repository on each read.
     */
    @get:JvmName("ticketStyleSettingListValue") val ticketStyleSettingList get() = getTicketStyleSettingList()
    /**
     * These functions return the shared default objects directly. They bypass both the template
     * lookup and the shop-field copy, so the shop fields reflect the last fallback taken by the
     * matching getter, or the initial values if none has run.
     */
    fun getCashSettleDefaultSetting() = cashSettleDefaultSetting
    fun getCashPreDefaultSetting() = cashPreDefaultSetting
    fun getCashCustomerDefaultSetting() = cashCustomerDefaultSetting
    fun getCashRefundDefaultSetting() = cashRefundDefaultSetting
    fun getWaimaiCustomerDefaultSetting() = waimaiCustomerDefaultSetting
    /**
     * This accessor and those below it hand out the same instances the getters return on a miss.
     * Editing one changes later fallback results for that bill type.
     */
    fun getWaimaiMerchantDefaultSetting() = waimaiMerchantDefaultSetting
    fun getDepositCertificateDefaultSetting() = depositCertificateDefaultSetting
    fun getDepositRefundCertificateDefaultSetting() = depositRefundCertificateDefaultSetting
    fun getPreOrderDefaultSetting() = preOrderDefaultSetting
    fun getBusinessCollectStatDefaultSetting() = businessCollectStatDefaultSetting
    fun getKitchenWholeDefaultSetting() = kitchenWholeDefaultSetting
    fun getKitchenRefundDefaultSetting() = kitchenRefundDefaultSetting
    fun getKitchenUrgeDefaultSetting() = kitchenUrgeDefaultSetting
    fun getKitchenServerDefaultSetting() = kitchenServerDefaultSetting
    fun getKitchenChangeDishDefaultSetting() = kitchenChangeDishDefaultSetting
    fun getKitchenChangeTableDefaultSetting() = kitchenChangeTableDefaultSetting
    fun getWaimaiKitchenDefaultSetting() = waimaiKitchenDefaultSetting
    fun getWaimaiKitchenUrgeDefaultSetting() = waimaiKitchenUrgeDefaultSetting
    fun getWaimaiKitchenRefundDefaultSetting() = waimaiKitchenRefundDefaultSetting
    fun getTagDefaultSetting() = tagDefaultSetting
    /**
     * Like every accessor here, reaching this object forces initialisation of BillSettingUtil,
     * which needs the login info to be present.
     */
    fun getTagWaimaiDefaultSetting() = tagWaimaiDefaultSetting
}
