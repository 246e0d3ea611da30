/*
 * Holds the composable content of the sub window, which picks one screen from global state: the
 * enable switch, the ordering flag and the sub-window config. Collecting these flows recomposes
 * the content when they change, and each composition recomputes the screen code before dispatching
 * on it.
 */
package com.talvilia.business.subwin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.state.GlobalStateManager

// 根据子屏开关、点餐状态和配置选择子窗口显示的界面
internal val subWindowContent: @Composable () -> Unit = @Composable {
    val stateCode = remember {
        mutableStateOf(0)
    }

    val isOrdering by GlobalStateManager.state.isOrderingFlow.collectAsState()
    val isEnable by GlobalStateManager.state.enableSubWinFlow.collectAsState()
    val isFullScreen = GlobalStateManager.state.subWinConfigFlow.value.orderedCarouselPicShowType
    val config = GlobalStateManager.state.subWinConfigFlow.collectAsState()

    if(!isEnable){
        stateCode.value=0
    }else{//启用子屏
        // When not ordering, configured carousel pictures give code 2, and no pictures fall back
        // to 0.
        if(!isOrdering && !config.value.nonOrderedCarouselPicList.isNullOrEmpty()){
            stateCode.value=2
        }else if(isOrdering){
            // Maps the ordered show type onto codes 1 to 4, so type 2 gives 3; a type outside 0 to
            // 3 matches no branch below and draws nothing.
            stateCode.value=config.value.orderedShowType+1
        }else{
            stateCode.value=0
        }
    }
    when(stateCode.value){
        0->AdvImageStage()
        1->PureDishInfoStage(UserManager.getLoginInfo(), GlobalStateManager.state.shoppingCarFlow.value,config.value)
        2->AdvCarouselStage(config.value)
        3->DishWithAdvStage(isFullScreen==1, UserManager.getLoginInfo(),config.value,GlobalStateManager.state.shoppingCarFlow.value)
        4->DishWithImageStage(GlobalStateManager.state.shoppingCarFlow.value,config.value)
    }
}
