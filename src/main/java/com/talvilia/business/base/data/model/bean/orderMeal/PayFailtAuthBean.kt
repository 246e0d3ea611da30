/*
 * Mutable holder whose fields start as zero, empty strings and true.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

class PayFailtAuthBean {
    var payWay=0
    var url=""
    var msg=""
    var paySuccess = true
}
