/*
 * Holds result codes for local operations: 1 for success and 2 for a business error.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

object LocalErrorCodeConst {
    /**
     * 成功
     */
    const val SUCCESS = 1

    /**
     * 业务异常
     */
    const val BUSINESS = 2

}
