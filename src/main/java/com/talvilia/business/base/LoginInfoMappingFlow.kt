/*
 * Wraps a string Flow so that each collection maps its items to nullable LoginInfo through
 * LoginInfoMappingCollector.
 */
package com.talvilia.business.base

import com.talvilia.business.base.data.model.bean.LoginInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoginInfoMappingFlow constructor(private val upstream: Flow<String>) : Flow<LoginInfo?> {
    override suspend fun collect(collector: FlowCollector<LoginInfo?>) {
        upstream.collect(LoginInfoMappingCollector(collector))
    }
}
