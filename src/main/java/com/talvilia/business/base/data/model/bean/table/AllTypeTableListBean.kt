/*
 * Holds a snapshot of the table map: regions of tables, where each table carries one or more carts
 * in carList, plus store-wide unpaid counters. The read methods flatten regions into table lists,
 * filter a tab's tables by a UI state, and count tables per state. Each of them resolves a table
 * through convertTableUiState. Share and union tables are resolved further through the numeric
 * tableState of their carts, mapped as 0 empty, 1 to order, 2 to settle and 3 to clear.
 * updateTableItemByShopCarId is the write path: it applies a TableStateEvent to the matching cart
 * in place and moves unpayAmount, unpayCustomerNum and unpayTableNum to match the transition.
 */
package com.talvilia.business.base.data.model.bean.table

import androidx.compose.runtime.getValue
import com.talvilia.business.base.data.event.TableStateEvent
import java.io.Serializable
import java.util.Objects

/**
 * Every property is var, so an instance is mutated in place by updateTableItemByShopCarId rather
 * than copied.
 */
data class AllTypeTableListBean(
    var regionList: ArrayList<Region> = arrayListOf(),
    var unpayAmount: Int = 0,
    var unpayCustomerNum: Int = 0,
    var unpayTableNum: Int = 0,
    var tableTimeDisplay: Int = 0//餐台时间显示 0按点单时长排序 1按开台时长排序
) : Serializable {

    /**
     * regionList is compared with ArrayList element-wise equals, so the same regions in a
     * different order make the beans unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is AllTypeTableListBean) return false
        return regionList == other.regionList &&
                unpayAmount == other.unpayAmount &&
                unpayCustomerNum == other.unpayCustomerNum &&
                unpayTableNum == other.unpayTableNum &&
                tableTimeDisplay == other.tableTimeDisplay
    }

    /**
     * Hashes four of the five fields that equals compares and leaves out tableTimeDisplay. Equal
     * beans still hash equally, and beans that differ only in tableTimeDisplay share a hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(unpayAmount, unpayTableNum, unpayCustomerNum, regionList)
    }

    /**
     * Returns one name per region in regionList order, keeping duplicate names.
     */
    fun getRegionNameList(): ArrayList<String> {
        if (regionList.isEmpty()) return arrayListOf()
        var resultList: ArrayList<String> = arrayListOf()
        regionList.forEach {
            resultList.add(it.regionalName)
        }
        return resultList
    }

    /**
     * Draws on getAllTableList, so tables listed only under the excluded region names are never
     * checked. Only carList[0] is read, so a share table is judged by its first cart alone, and a
     * table with an empty carList throws IndexOutOfBoundsException.
     */
    fun getSettleBackList(): ArrayList<Table> {
        var settleBackList = arrayListOf<Table>()
        getAllTableList().forEach {
            if (it.carList[0].reversePayFlag) {
                settleBackList.add(it)
            }
        }
        return settleBackList
    }

    /**
     * The output is in region order, then table order within each region. A Table listed in two
     * scanned regions appears twice.
     */
    fun getAllTableList(): ArrayList<Table> {
        val resultList = arrayListOf<Table>()
        regionList
            .forEach regionForEach@{ item ->
                if (item.regionalName == "全部" || item.regionalName == "反结账" || item.regionalName == "联台区") {
                    // Acts as a continue: it skips this region and goes on with the next one.
                    return@regionForEach
                }
                item.tableList.forEach { table ->
                    resultList.add(table)
                }
            }
        return resultList
    }

    /**
     * Unlike getAllTableList, no region is excluded, so a union table listed in several regions is
     * added once per listing.
     */
    fun getUnionTableList(): ArrayList<Table> {
        val resultList = arrayListOf<Table>()
        regionList.forEach { regionalItem ->
            regionalItem.tableList.forEach { tableItem ->
                val tableState by tableItem.convertTableUiState()
                if (tableState == TableUIState.UnionTable) {
                    resultList.add(tableItem)
                }
            }
        }
        return resultList
    }

    /**
     * Plain tables add 1 when their UI state equals state. Union tables add 1 when their first
     * cart's numeric state maps to state. Share tables add 1 for each matching cart, so a share
     * table with two carts both in state 0 adds 2 to the EmptyTable count.
     */
    private fun getStateSize(
        regionalName: String,
        state: TableUIState = TableUIState.EmptyTable
    ): Int {
        var result = 0
        // The return inside the first pass of the outer forEach stops the count after
        // regionList[0]. An empty regionList falls through to the final return of 0.
        if (regionalName == "全部") {
            // 只统计第一个区域
            regionList.forEach { regionItem ->
                regionItem.tableList.forEach { tableItem ->
                    val tableState by tableItem.convertTableUiState()

                    if (tableState == TableUIState.ShareTable || tableState == TableUIState.UnionTable) {
                        //共台
                        if (tableState == TableUIState.UnionTable) {
                            // Codes outside 0..3 map to Unknown and are never counted, so passing
                            // Unknown as state yields 0 for share and union tables.
                            val carState =
                                when (tableItem.carList[0].tableState) {
                                    0 -> TableUIState.EmptyTable
                                    1 -> TableUIState.ToOrderTable
                                    2 -> TableUIState.ToSettleTable
                                    3 -> TableUIState.ToClearTable
                                    else -> TableUIState.Unknown
                                }
                            if (carState != TableUIState.Unknown && carState == state) {
                                result += 1
                            }
                        } else {
                            // Each cart is counted on its own, so one share table can contribute
                            // up to carList.size.
                            tableItem.carList.forEach { carItem ->
                                val carState =
                                    when (carItem.tableState) {
                                        0 -> TableUIState.EmptyTable
                                        1 -> TableUIState.ToOrderTable
                                        2 -> TableUIState.ToSettleTable
                                        3 -> TableUIState.ToClearTable
                                        else -> TableUIState.Unknown
                                    }
                                if (carState != TableUIState.Unknown && carState == state) {
                                    result += 1
                                }
                            }
                        }
                    } else {
                        // A plain table whose UI state is Unknown is counted only when state is
                        // Unknown, which getAllStateCount never asks for.
                        if (tableState == state) {
                            result += 1
                        }
                    }
                }
                return result
            }
        } else {
            // For any other tab name, only the first region whose name equals regionalName is
            // counted. If no region matches, the result stays 0.
            regionList.forEach { regionItem ->
                if (regionItem.regionalName == regionalName) {
                    regionItem.tableList.forEach { tableItem ->
                        val tableState by tableItem.convertTableUiState()

                        if (tableState == TableUIState.ShareTable || tableState == TableUIState.UnionTable) {
                            //共台
                            if (tableState == TableUIState.UnionTable) {
                                val carState =
                                    when (tableItem.carList[0].tableState) {
                                        0 -> TableUIState.EmptyTable
                                        1 -> TableUIState.ToOrderTable
                                        2 -> TableUIState.ToSettleTable
                                        3 -> TableUIState.ToClearTable
                                        else -> TableUIState.Unknown
                                    }
                                if (carState != TableUIState.Unknown && carState == state) {
                                    result += 1
                                }
                            } else {
                                tableItem.carList.forEach { carItem ->
                                    val carState =
                                        when (carItem.tableState) {
                                            0 -> TableUIState.EmptyTable
                                            1 -> TableUIState.ToOrderTable
                                            2 -> TableUIState.ToSettleTable
                                            3 -> TableUIState.ToClearTable
                                            else -> TableUIState.Unknown
                                        }
                                    if (carState != TableUIState.Unknown && carState == state) {
                                        result += 1
                                    }
                                }
                            }
                        } else {
                            if (tableState == state) {
                                result += 1
                            }
                        }
                    }
                    // Returning here ignores later regions that share the same name.
                    return result
                }
            }
        }

        return result
    }

    /**
     * The layout is fixed: index 0 total, 1 empty, 2 to order, 3 to settle, 4 to clear. For
     * example, one plain empty table plus a share table whose carts are in states 1 and 2 gives
     * [3, 1, 1, 1, 0]. The total is the sum of the four counts, so it counts carts rather than
     * tables for share tables, and plain tables in other states are left out. Each getStateSize
     * call rescans the region, which makes four passes.
     */
    fun getAllStateCount(regionalName: String): ArrayList<Int> {
        val countList = arrayListOf<Int>()
        val emptySize = getStateSize(regionalName, TableUIState.EmptyTable)
        val toOrderSize = getStateSize(regionalName, TableUIState.ToOrderTable)
        val toSettleSize = getStateSize(regionalName, TableUIState.ToSettleTable)
        val toClearSize = getStateSize(regionalName, TableUIState.ToClearTable)
        countList.add(emptySize + toOrderSize + toSettleSize + toClearSize)
        countList.add(emptySize)
        countList.add(toOrderSize)
        countList.add(toSettleSize)
        countList.add(toClearSize)
        return countList
    }

    /**
     * Selects the region by index, unlike getAllStateCount, which selects it by name. tabPosition
     * must be in range or regionList[tabPosition] throws.
     */
    fun getFilterTable(tabPosition: Int, filterState: TableUIState): ArrayList<Table> {
        var result = arrayListOf<Table>()
        // These filters give an empty list, because share and union tables are matched only
        // through their carts' states 0..3.
        if (filterState == TableUIState.ShareTable ||
            filterState == TableUIState.UnionTable ||
            filterState == TableUIState.Unknown
        ) {
            return result
        } else {
            regionList[tabPosition].tableList.let {
                if (it.isEmpty()) return result
                it.forEach tableForEach@{ table ->
                    val tableState by table.convertTableUiState()

                    if (tableState == TableUIState.ShareTable || tableState == TableUIState.UnionTable) {
                        // A union table is matched on its first cart only.
                        if (tableState == TableUIState.UnionTable) {
                            val carState =
                                when (table.carList[0].tableState) {
                                    0 -> TableUIState.EmptyTable
                                    1 -> TableUIState.ToOrderTable
                                    2 -> TableUIState.ToSettleTable
                                    3 -> TableUIState.ToClearTable
                                    else -> TableUIState.Unknown
                                }
                            if (carState != TableUIState.Unknown && carState == filterState) {
                                result.add(table)
                            }
                        } else {
                            table.carList.forEach carForEach@{ car ->
                                val carState =
                                    when (car.tableState) {
                                        0 -> TableUIState.EmptyTable
                                        1 -> TableUIState.ToOrderTable
                                        2 -> TableUIState.ToSettleTable
                                        3 -> TableUIState.ToClearTable
                                        else -> TableUIState.Unknown
                                    }
                                if (carState != TableUIState.Unknown && carState == filterState) {
                                    // A share table with several carts matching the filter is
                                    // added only once. The contains check uses Table equality.
                                    if (!result.contains(table)) {
                                        result.add(table)
                                    }
                                }
                            }
                        }
                    } else {
                        if (tableState == filterState) {
                            result.add(table)
                        }
                    }
                }
                // This returns from getFilterTable itself, not just from the let block.
                return result
            }
        }
        return result
    }

    /**
     * Finds the cart whose shopCarId equals event.shopCarId, updates its state and the store
     * counters, and returns this same instance. For share tables every cart is compared; for all
     * other tables only carList[0] is compared. Moving into state 1 or 2 raises unpayTableNum and
     * unpayCustomerNum. Leaving state 1 or 2 for 0 or 3 lowers them. unpayAmount moves only when
     * state 2 is entered, re-sent with a new amount, or left.
     */
    fun updateTableItemByShopCarId(event: TableStateEvent): AllTypeTableListBean {
        regionList.forEach regionForEach@{ regionalItem ->
            regionalItem.tableList.forEach tableForEach@{ tableItem ->
                val tableState by tableItem.convertTableUiState()
                if (tableState == TableUIState.ShareTable) {
                    // 共台
                    tableItem.carList.forEach carForEach@{ car ->
                        if (car.shopCarId == event.shopCarId) {
                            var needUpdateStatictis = false
                            var unpayAmountChange = false
                            when (event.tableState) {
                                // Leaving state 2 subtracts the event's customers, one table and
                                // event.amount. Leaving state 1 subtracts customers and one table.
                                // A cart already in 0 or 3 changes no counter.
                                0, 3 -> {
                                    // 由待买单变成其他
                                    if (car.tableState == 2) {
                                        unpayCustomerNum -= event.customerCount
                                        unpayTableNum--
                                        unpayAmount -= event.amount
                                    }
                                    // 由待点单变成其他
                                    if (car.tableState == 1) {
                                        unpayCustomerNum -= event.customerCount
                                        unpayTableNum--
                                    }
                                    car.tableState = event.tableState
                                }
                                1 -> {
                                    // 待点单
                                    // 0、1、3 - > 1
                                    // 2 -> 1
                                    if (car.tableState != 1) {
                                        car.tableState = event.tableState
                                        needUpdateStatictis = true
                                    } else {
                                        car.tableState = event.tableState
                                    }
                                    if (needUpdateStatictis) {
                                        unpayCustomerNum += event.customerCount
                                        unpayTableNum++
                                    }
                                }
                                2 -> {
                                    // 待买单
                                    // 0、1、3 - > 2
                                    // 2 -> 2
                                    val wasToOrder = car.tableState == 1
                                    if (car.tableState != 2) {
                                        car.tableState = event.tableState
                                        needUpdateStatictis = true
                                    } else {
                                        car.tableState = event.tableState
                                    }
                                    // A null stored amount is treated as changed and as 0 in the
                                    // delta below.
                                    if (car.unpayAmount == null || car.unpayAmount != event.amount) {
                                        unpayAmountChange = true
                                    }
                                    val oldUnpayAmount = car.unpayAmount ?: 0
                                    car.unpayAmount = event.amount
                                    // actualHumanCount is overwritten even when the state is
                                    // unchanged.
                                    car.actualHumanCount = event.customerCount
                                    if (needUpdateStatictis) {
                                        if (!wasToOrder) {
                                            unpayCustomerNum += event.customerCount
                                            unpayTableNum++
                                        }
                                        unpayAmount += event.amount
                                    }
                                    if (!needUpdateStatictis && unpayAmountChange) {
                                        // Example: a cart already in state 2 holding 300 receives
                                        // amount 500. needUpdateStatictis is false, so unpayAmount
                                        // grows by the 200 difference only.
                                        unpayAmount += event.amount - oldUnpayAmount
                                    }
                                }
                                // Codes 4 and 5 only set or clear lockFlag, leaving tableState and
                                // the counters untouched.
                                4 -> {
                                    car.lockFlag = true
                                }
                                5 -> {
                                    car.lockFlag = false
                                }
                                else -> {
                                    // Any other code is stored as-is without touching the
                                    // counters.
                                    car.tableState = event.tableState
                                }
                            }
                            // Ends only this cart's lambda call, so the remaining carts of the
                            // table are still compared.
                            return@carForEach
                        }
                    }
                } else {
                    // 独立按钮
                    tableItem.carList[0].let { car ->
                        if (car.shopCarId == event.shopCarId) {
                            var needUpdateStatictis = false
                            var unpayAmountChange = false
                            // Applies the same transition rules as the share-table branch above,
                            // but to the single first cart.
                            when (event.tableState) {
                                0, 3 -> {
                                    // 由待买单变成其他
                                    if (car.tableState == 2) {
                                        unpayCustomerNum -= event.customerCount
                                        unpayTableNum--
                                        unpayAmount -= event.amount
                                    }
                                    // 由待点单变成其他
                                    if (car.tableState == 1) {
                                        unpayCustomerNum -= event.customerCount
                                        unpayTableNum--
                                    }
                                    car.tableState = event.tableState
                                }
                                1 -> {
                                    // 待点单
                                    // 0、1、3 - > 1
                                    // 2 -> 1
                                    if (car.tableState != 1) {
                                        car.tableState = event.tableState
                                        needUpdateStatictis = true
                                    } else {
                                        car.tableState = event.tableState
                                    }
                                    if (needUpdateStatictis) {
                                        unpayCustomerNum += event.customerCount
                                        unpayTableNum++
                                    }
                                }
                                2 -> {
                                    // 待买单
                                    // 0、1、3 - > 2
                                    // 2 -> 2
                                    val wasToOrder = car.tableState == 1
                                    if (car.tableState != 2) {
                                        car.tableState = event.tableState
                                        needUpdateStatictis = true
                                    } else {
                                        car.tableState = event.tableState
                                    }
                                    if (car.unpayAmount == null || car.unpayAmount != event.amount) {
                                        unpayAmountChange = true
                                    }
                                    val oldUnpayAmount = car.unpayAmount ?: 0
                                    car.unpayAmount = event.amount
                                    car.actualHumanCount = event.customerCount
                                    if (needUpdateStatictis) {
                                        if (!wasToOrder) {
                                            unpayCustomerNum += event.customerCount
                                            unpayTableNum++
                                        }
                                        unpayAmount += event.amount
                                    }
                                    if (!needUpdateStatictis && unpayAmountChange) {
                                        unpayAmount += event.amount - oldUnpayAmount
                                    }
                                }
                                4 -> {
                                    car.lockFlag = true
                                }
                                5 -> {
                                    car.lockFlag = false
                                }
                                else -> {
                                    car.tableState = event.tableState
                                }
                            }
                            // Moves on to the next table; the scan continues through every region.
                            return@tableForEach
                        }
                    }
                }
            }
        }
        // Returns the mutated receiver, not a copy, so every holder of this bean sees the new
        // counters.
        return this
    }
}
