/*
 * Deposit detail with customer, status, time window and two dish lists; every field has a default,
 * so an empty instance can be built.
 */
package com.talvilia.business.base.data.model.bean.deposit

/**
*       @des 定金详情
*/
data class DepositDetail(
       val customerName: String="",
       val customerPhone: String="",
      val  depositId: Long=0,
      val operateTime: String?=null,
      val  depositStatus: String?=null, //定金状态：1、已收未全部配餐； 2、已收已全部配餐 ； 3、已还款
      val depositStartTime: String?=null,
      val depositEndTime: String?=null,
      val dishDepositList: ArrayList<DishInfo>?=null,
      val depositDetailList: ArrayList<DishDetail>?=null,
      var infoId: Long=0
){
      /**
       * Status codes are strings to match the string depositStatus field.
       */
      companion object{
            const val DEPOSIT_STATUS_OUT = "3"
            const val DEPOSIT_STATUS_FINISH = "2"
            const val DEPOSIT_STATUS_IN= "1"
      }

}
