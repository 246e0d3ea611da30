/*
 * Maps integer payment-type codes to enum constants and builds display labels for payment and
 * refund lines. Lookups either scan values() or read a cache filled once in the companion init.
 * For unknown codes, of returns null, matchByValue throws, and both getDesc variants return null.
 * A label is the type's description plus a suffix chosen by the order type: an odd order type
 * counts as a payment, an even one as a refund or cancellation.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

import com.talvilia.business.base.data.model.bean.bill.OrderRefundablePayment
import com.talvilia.business.base.exception.LocalDishException

enum class PaymentTypeEnum(val value: Int, val description: String) {
  WECHAT(1, "微信"),
  ALIPAY(2, "支付宝"),
  UNION(3, "云闪付"),
  RECHARGE(4, "储值卡"),
  ONLINE(9, "在线支付，尚未确定渠道，会根据支付结果来自动更新支付方式"),
  OFFLINE_CASH(11, "现金-人民币"),
  BOOK_MEI_TUAN(21, "记账支付-美团团购券"),
  BOOK_DIAN_PING(22, "记账支付-大众点评团购券"),
  BOOK_WECHAT(23, "记账支付-微信主扫"),
  BOOK_ALIPAY(24, "记账支付-支付宝主扫"),
  BOOK_UNION(25, "记账支付-云闪付主扫"),
  MEI_TUAN_COUPON(26, "美团券"),
  DOU_YIN_COUPON(27, "抖音券"),
  CUSTOM_CHARGE_ACCOUNT(30, "记账支付");

  companion object {
    /**
     * Keyed by value; every constant has a distinct value, so no entry is overwritten.
     */
    private val cache: MutableMap<Int, PaymentTypeEnum> = HashMap()

    init {
      for (type in PaymentTypeEnum.values()) {
        cache[type.value] = type
      }
    }

    fun getDesc(code: Int, paymentOrderType: Int): String? {
      for (type in PaymentTypeEnum.values()) {
        if (type.value == code) {
          var chargePrefix = ""
          // Bookkeeping and coupon types add nothing on payment and the cancellation suffix
          // otherwise; e.g. code 21 with order type 2 gives its description plus "-撤销".
          chargePrefix = if (
            type == BOOK_MEI_TUAN ||
            type == BOOK_DIAN_PING ||
            type == BOOK_WECHAT ||
            type == BOOK_ALIPAY ||
            type == BOOK_UNION ||
            type == DOU_YIN_COUPON ||
            type == MEI_TUAN_COUPON ||
            type == CUSTOM_CHARGE_ACCOUNT
          ) {
            if (paymentOrderType % 2 == 1) "" else "-撤销"
          } else if (type == OFFLINE_CASH) {
            // The change check runs before the parity test, so a change record never gets the
            // payment or refund word.
            if (paymentOrderType == PaymentOrderTypeEnum.CHANGE.value) "-找零"
            else if (paymentOrderType % 2 == 1) "支付" else "退款"
          } else {
            // A negative odd order type gives -1 from % 2 and so takes the refund word.
            if (paymentOrderType % 2 == 1) "支付" else "退款"
          }
          return type.description + chargePrefix
        }
      }
      return null //error
    }

    /**
     * 记账支付时，附带记账账户名称
     */
    @JvmStatic
    fun getDesc2(refundablePayment: OrderRefundablePayment): String? {
      val code = refundablePayment.paymentType
      val paymentOrderType = refundablePayment.orderType
      for (type in PaymentTypeEnum.values()) {
        if (type.value == code) {
          var chargePrefix = ""
          // Unlike getDesc, coupon types 26 and 27 fall to the last branch here and get the
          // payment or refund word.
          chargePrefix = if (
            type == BOOK_MEI_TUAN ||
            type == BOOK_DIAN_PING ||
            type == BOOK_WECHAT ||
            type == BOOK_ALIPAY ||
            type == BOOK_UNION
          ) {
            if (paymentOrderType % 2 == 1) "" else "-撤销"
          } else if (type == CUSTOM_CHARGE_ACCOUNT) {
            // Order type 1 with account name X yields the description, "-", then X; order type 2
            // also appends "-撤销".
            if (paymentOrderType % 2 == 1) "-" + refundablePayment.chargeAccountName
            else "-" + refundablePayment.chargeAccountName + "-撤销"
          } else if (type == OFFLINE_CASH) {
            if (paymentOrderType == PaymentOrderTypeEnum.CHANGE.value) "-找零"
            else if (paymentOrderType % 2 == 1) "支付" else "退款"
          } else {
            if (paymentOrderType % 2 == 1) "支付" else "退款"
          }
          return type.description + chargePrefix
        }
      }
      return null //error
    }

    fun of(value: Int?): PaymentTypeEnum? {
      // Returns null both for a null input and for a code not in the enum.
      return if (value == null) null else cache[value]
    }

    /**
     * 在线支付：微信、支付宝、云闪付、在线支付
     */
    fun onlineTypeCodeList(): List<Int> {
      return listOf(
        ONLINE.value,
        WECHAT.value,
        ALIPAY.value,
        UNION.value
      )

    }

    /**
     * 记账支付：美团、大众点评、微信、支付宝、云闪付、自定义记账
     */
    fun bookKeepingTypeCodeList(): List<Int> {
      return listOf(
          BOOK_MEI_TUAN.value,
          BOOK_DIAN_PING.value,
          BOOK_WECHAT.value,
          BOOK_ALIPAY.value,
          BOOK_UNION.value,
          CUSTOM_CHARGE_ACCOUNT.value
      )
    }

    fun matchByValue(value: Int): PaymentTypeEnum {
      for (pay in values()) {
        if (pay.value == value) {
          return pay
        }
      }

      // Unknown codes throw here rather than returning null as of does.
      throw LocalDishException("网络繁忙，请稍后重试")
    }
  }
}
