/*
 * Parses each upstream JSON string into a LoginInfo with a new Gson instance and passes the
 * result, or null when parsing throws, to the wrapped downstream collector.
 */
package com.talvilia.business.base

import com.talvilia.business.base.data.model.bean.LoginInfo
import com.google.gson.Gson
import kotlinx.coroutines.flow.FlowCollector

class LoginInfoMappingCollector constructor(private val downstream: FlowCollector<LoginInfo?>) :
    FlowCollector<String> {

    override suspend fun emit(value: String) {
        // JSON that cannot be parsed is passed on as null
        var loginResult: LoginInfo? = null
        try {
            loginResult = Gson().fromJson(value, LoginInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Emitting after the try block means every input string yields exactly one downstream
        // value.
        downstream.emit(loginResult)
    }
}
