/*
 * Holds one mutable Boolean shop flag and implements Serializable for Java serialization.
 */
package com.talvilia.business.base.data.model.bean.localize

import java.io.Serializable

data class LocalDataSwitchRsp(var shopLocalDataSwitch : Boolean) : Serializable
