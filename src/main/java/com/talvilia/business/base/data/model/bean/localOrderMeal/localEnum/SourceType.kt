/*
 * Maps integer order-source codes to enum constants: getDesc returns the description or null,
 * while match returns the constant or throws LocalDishException for an unknown code.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

import com.talvilia.business.base.exception.LocalDishException

enum class SourceType(val value: Int, val description: String) {
  CATERING(0, "扫码点餐订单"),
  QR_CODE(1, "云喇叭和收款码牌的二维码收款，消费者主扫"),
  MOBILE(5, "手机扫码收款，商户主扫"),
  POS(9, "POS机如扫码王，扫码王扫商户二维码"),
  RECHARGE_DEPOSIT(11, "储值卡充值"),
  CASHIER_CATERING(13, "码上餐厅-扫码点餐"),
  CASHIER_FAST(15, "码上餐厅-收银机-快速点餐"),
  CASHIER_TABLE(17, "码上餐厅-收银机-桌台点餐"),
  DCJ_FAST(20, "日本收银机扫码点餐-快餐"),
  DCJ_REGULAR(21, "日本收银机扫码点餐-正餐");

  companion object {
    fun getDesc(type: Int): String? {
      for (sourceType in values()) {
        if (sourceType.value == type) {
          return sourceType.description
        }
      }
      return null
    }

    fun match(value: Int): SourceType {
      for (typeEnum in values()) {
        if (typeEnum.value == value) {
          return typeEnum
        }
      }

      throw LocalDishException("网络繁忙，请稍后重试")
    }
  }

  /**
   * Compares only the raw code, so it needs no lookup and is false for any code not equal to this
   * constant's value.
   */
  fun matches(sourceType: Int): Boolean {
    return this.value == sourceType
  }
}
