/*
 * Declares a Retrofit endpoint that posts a DiningOutByPartners object as JSON to
 * saasWaimai/partners/diningOutByPartners.
 */
package com.talvilia.business.base.api

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.request.DiningOutByPartners
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface FsSassApi {

    /**
     * Being a suspend function, the call returns the parsed LeposBaseRsp without blocking the
     * caller.
     */
    @POST("saasWaimai/partners/diningOutByPartners")
    @Headers("Content-Type: application/json")
    suspend fun diningOutByPartners(@Body body: DiningOutByPartners): LeposBaseRsp<Any>?

}
