/*
 * Defines the order types printed on receipts, each with an integer code and a label; getEatType
 * turns an EatTypeEnum code into one of these types.
 */
package com.talvilia.business.base.data.model.bean.bill

/**
 * 打印小票的订单类型枚举
 */
enum class PrintOrderTypeEnum(var type: Int, var desc: String) {

    /**
     * 美团外卖
     */
    WAIMAI_MEITUAN(1, "美团外卖"),

    /**
     * 饿了么外卖
     */
    WAIMAI_ELEME(2, "饿了么外卖"),

    WAIMAI_SLEF(3, "自营外卖"),

    /**
     * 自提
     */
    PICKED_UP(4, "自提"),

    /**
     * 堂食
     */
    SHOP(5, "店内点单");

    companion object{

        /**
         * Returns null for any eat-type code except the four it checks, so it never returns
         * WAIMAI_MEITUAN or WAIMAI_ELEME; EAT_IN_SHOP and PACK both map to SHOP.
         */
        fun getEatType(eatType: Int): PrintOrderTypeEnum? {
            return if(eatType == EatTypeEnum.WAIMAI_SELF_RUN.code){
                WAIMAI_SLEF
            }else if(eatType == EatTypeEnum.TAKE_OUT.code){
                PICKED_UP
            }else if(eatType == EatTypeEnum.EAT_IN_SHOP.code || eatType == EatTypeEnum.PACK.code){
                SHOP
            }else{
                null
            }

        }

    }

}
