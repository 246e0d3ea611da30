/*
 * The three modes a coupon request can take: query, add or reduce.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

enum class CouponQueryType {
    query,//查询
    add,//添加
    reduce
}
