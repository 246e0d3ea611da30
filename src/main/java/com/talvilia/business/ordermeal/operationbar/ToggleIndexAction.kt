/*
 * Click action on a snapshot list that cells read, so each toggle causes recomposition.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.runtime.snapshots.SnapshotStateList

// 切换 index 的选中状态：已选则移除，未选则加入
internal class ToggleIndexAction(
	private val selectedIndexList: SnapshotStateList<Int>,
	private val index: Int
) : Function0<Unit>
{
	override fun invoke() {
		if (selectedIndexList.contains(index))
		{
			// remove takes the value, not a position, so the index number itself is deleted.
			selectedIndexList.remove(index)
		}
		else
		{
			selectedIndexList.add(index)
		}
	}
}
