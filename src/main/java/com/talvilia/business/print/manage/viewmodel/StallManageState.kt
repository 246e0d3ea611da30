/*
 * Holds the Compose-observable state for stall management: the preset stall styles, the stall list
 * response, the stalls currently shown and the selected type.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.print.Stall
import com.talvilia.business.base.data.model.bean.print.StallListRsp

data class StallManageState(
    var stallStyleList : SnapshotStateList<StallStyle> =  mutableStateListOf(
        StallStyle("收银机打印配置", "打印结账单等前台小票", true),
        StallStyle("后厨出品档口", "打印制作单等后厨小票",false),
        StallStyle("标签出口档口", "打印标签制作单",false)
    ),
    var stallListRsp: MutableState<StallListRsp> = mutableStateOf(StallListRsp(arrayListOf(), arrayListOf(), arrayListOf())),
    var showingStallList: SnapshotStateList<Stall> = mutableStateListOf(),
    var selectedType: MutableState<Int> = mutableStateOf(0),
) : UiState
