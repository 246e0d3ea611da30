/*
 * Carries three nullable stall lists in one serializable response, where a null list differs from
 * an empty one.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

data class StallListRsp(val stallList: ArrayList<Stall>?
                        , val ktStallList: ArrayList<Stall>?
                        , val tagStallList: ArrayList<Stall>?): Serializable
