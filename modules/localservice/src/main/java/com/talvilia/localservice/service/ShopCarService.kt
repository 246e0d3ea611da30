/*
 * Runs every offline cart and order operation. Cart methods change the ShoppingCar they are given
 * in place and end in recalc, which re-prices it and re-checks the chosen activity. Validations
 * run before any change, so a LocalDishException leaves the cart as it was. Order methods write
 * through orderDao and paymentDao. A payment row with an odd orderType adds money and an even one
 * (refunds, change) removes it, and remain() works out the balance from that. The usual order is
 * createOrder (saveOrder, then an optional payment, then settle), changePay or wipeZero as needed,
 * and finishOrder once nothing remains.
 */
package com.talvilia.localservice.service

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.localOrderMeal.CateringPaymentExtInfo
import com.talvilia.business.base.data.model.bean.localOrderMeal.MealSetDetail
import com.talvilia.business.base.data.model.bean.localOrderMeal.OrderInfo
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.DishTypeEnum
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.DropZeroTypeEnum
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.PaymentOrderTypeEnum
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.PaymentTypeEnum
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.SaleTypeEnum
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.AddShCartDishDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.ChangePayDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.CreateOrderDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.DiscountReduceDto
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditDishPriceDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditDishRemarkDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditDishWholeRemarkDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditShDishCountDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditSideDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditSizeAndFlavorDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditTakeNoDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.FinishOrderDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.GiveDishDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.PackDishDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.RefundDishDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.SeparateDishDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.UpdateShCartDishTieInSaleDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.WholePackDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.WipeZeroDTO
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.DishFlavor
import com.talvilia.business.base.data.model.bean.orderMeal.FreeOrderConflictBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSetInfo
import com.talvilia.business.base.data.model.bean.orderMeal.PayInfo
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.data.model.bean.orderMeal.TempOrder
import com.talvilia.business.base.data.model.bean.orderMeal.TempOrderDish
import com.talvilia.business.base.db.entity.CateringOrderEntity
import com.talvilia.business.base.db.entity.CateringPaymentEntity
import com.talvilia.business.base.db.entity.DishEntity
import com.talvilia.business.base.db.entity.DishSizeEntity
import com.talvilia.business.base.exception.LocalDishException
import com.talvilia.localservice.db.AppDatabase
import com.talvilia.localservice.service.ShopCarCalc.isGiven
import com.talvilia.localservice.service.ShopCarCalc.isHandDiscounted
import com.talvilia.localservice.service.ShopCarCalc.nextId
import com.talvilia.localservice.service.ShopCarCalc.now
import com.talvilia.localservice.service.ShopCarCalc.shopId

/**
 * The offline cart and order engine: every cart operation works on the cart it is given, checks it against
 * the offline database's dishes, recalculates the money (ShopCarCalc) and returns the cart; a refused
 * operation throws LocalDishException before changing anything. Orders and their payments are kept in the
 * database with offline_flag set until OfflineOrderSynchronizer has uploaded them.
 */
class ShopCarService private constructor() {
    companion object {
        /**
         * A single shared instance; the constructor is private.
         */
        val INSTANCE = ShopCarService()

        /** Payment types that can be taken without the network: cash, bookkeeping and custom accounts. */
        private val OFFLINE_PAY_TYPES = listOf(11, 21, 22, 23, 24, 25, 30)

        /** Order states: 0 a saved cart, 1 waiting for payment, 4 paid but not closed, 5 closed. */
        private const val STATE_TEMP = 0
        private const val STATE_WAIT_PAY = 1
        private const val STATE_PAID = 4
        private const val STATE_CLOSED = 5
    }

    /**
     * Calls AppDatabase.getInstance() on every use instead of holding a reference.
     */
    private val db get() = AppDatabase.getInstance()
    /**
     * Reads and writes the cart JSON kept in each order's dishInfo column, and set contents.
     */
    private val gson = Gson()

    // ------------------------------------------------------------------ dishes in the cart

    suspend fun addDish(shopCar: ShoppingCar, dto: AddShCartDishDTO): ShoppingCar {
        // Throws when no shop is logged in, before any lookup.
        val shopId = shopId()
        val dao = db.dishQueryDao()
        // The size is looked up first and the dish is found through the size's dishId, so the two
        // always match.
        val size = dto.sizeId?.let { dao.size(it, shopId) } ?: throw LocalDishException("菜品规格不存在")
        val dish = size.dishId?.let { dao.dish(it, shopId) } ?: throw LocalDishException("菜品不存在")
        // Only an explicit false blocks the dish; null onSale or used values let it through.
        if (dish.onSale == false || dish.used == false) throw LocalDishException("${dish.dishName}已下架")
        val line = newLine(dish, size, shopId)
        line.flavorDetailList = flavorsOf(dish, dto.flavorDetailIdList.orEmpty(), shopId)
        // Any type other than a plain dish gets its set items, which mealSetItems checks against
        // the selection.
        if (line.type != DishTypeEnum.DISH.type) line.mealSetInfoList = mealSetItems(dish, dto.selectableIdList, shopId)
        if (line.weighDishFlag) {
            // A weighed dish needs a positive count, which is its weight. A multiple of 0 or less
            // falls back to 100.
            line.count = dto.count?.takeIf { it > 0 } ?: throw LocalDishException("请输入称重菜重量")
            line.multiple = dto.multiple.takeIf { it > 0 } ?: 100
        } else {
            // Without a positive count, the dish's minimum portion count is used.
            line.count = dto.count?.takeIf { it > 0 } ?: line.minNum
        }
        // A blank qrCodeNo adds no allocation. Otherwise one allocation carries the whole count.
        dto.qrCodeNo?.takeIf { it.isNotBlank() }?.let { line.countList = arrayListOf(DishAllocationInfo(it, "", line.count)) }
        line.necessityFlag = dto.isNecessityDish
        // Only a plain existing line (not weighed, refunded, given, hand-discounted or temporary)
        // that isCanCombine accepts is merged into; any other match adds a new line.
        val same = shopCar.dishList.firstOrNull {
            !it.weighDishFlag && !it.exitFlag && !isGiven(it) && !isHandDiscounted(it) && !it.tempDishFlag && it.isCanCombine(line)
        }
        // Stock is checked against every non-refunded, non-weighed line of this size plus the new
        // count. For example, 3 already in the cart plus 2 new are checked as 5. A weighed line
        // adds 0 but still meets the sold-out check.
        checkStock(size, shopCar.dishList.filter { it.sizeId == line.sizeId && !it.exitFlag && !it.weighDishFlag }
            .sumOf { it.count } + if (line.weighDishFlag) 0 else line.count, dish)
        // A merge only raises the existing count. Otherwise a new list with the line appended
        // replaces dishList.
        if (same != null) same.count += line.count else shopCar.dishList = shopCar.dishList + line
        return recalc(shopCar)
    }

    /** Sets the count of the lines; a count of 0 takes lines not yet ordered out of the cart. */
    suspend fun editDishCount(shopCar: ShoppingCar, dto: EditShDishCountDTO): ShoppingCar {
        // Null or negative counts are refused before any line is looked up.
        val count = dto.count ?: throw LocalDishException("数量不能为空")
        if (count < 0) throw LocalDishException("数量不能小于0")
        // Every id must be in the cart, so one unknown id refuses the whole call.
        val lines = dto.ids.orEmpty().map { line(shopCar, it) }
        if (count == 0) {
            // A line already ordered cannot simply disappear; refundDish must be used. The check
            // covers all lines before any is removed.
            lines.firstOrNull { it.alreadyOrderFlag }?.let { throw LocalDishException("${it.dishName}已下单，请使用退菜") }
            shopCar.dishList = shopCar.dishList.filter { it !in lines }
        } else {
            val shopId = shopId()
            for (line in lines) {
                // The minimum portion count applies only to lines that are neither weighed nor
                // temporary.
                if (!line.weighDishFlag && !line.tempDishFlag && count < line.minNum) throw LocalDishException("${line.dishName}${line.minNum}份起售")
                if (!line.weighDishFlag && !line.tempDishFlag) {
                    val size = line.sizeId?.toLongOrNull()?.let { db.dishQueryDao().size(it, shopId) }
                    // Other lines are excluded by identity, so the stock check adds this line's
                    // new count to the rest of the same size.
                    val others = shopCar.dishList.filter { it !== line && it.sizeId == line.sizeId && !it.exitFlag && !it.weighDishFlag }.sumOf { it.count }
                    // No dish is passed, so the sold-out flag is not checked here. A size missing
                    // from the database skips the check.
                    if (size != null) checkStock(size, others + count, null)
                }
            }
            // All checks pass before any count changes, and every listed line gets the same count.
            lines.forEach { it.count = count }
        }
        return recalc(shopCar)
    }

    /**
     * Rebuilds the line's set items from the new selection; mealSetItems throws on an invalid
     * choice.
     */
    suspend fun updateDishTieInSale(shopCar: ShoppingCar, dto: UpdateShCartDishTieInSaleDTO): ShoppingCar {
        val shopId = shopId()
        val line = line(shopCar, dto.id)
        val dish = db.dishQueryDao().dish(line.dishId.toLong(), shopId) ?: throw LocalDishException("菜品不存在")
        line.mealSetInfoList = mealSetItems(dish, dto.selectableIdList, shopId)
        return recalc(shopCar)
    }

    suspend fun editSizeAndFlavor(shopCar: ShoppingCar, dto: EditSizeAndFlavorDTO): ShoppingCar {
        val shopId = shopId()
        // The target is the line itself, or one of its set items when mealSetDetailId is given.
        val target = target(shopCar, dto.id, dto.mealSetDetailId)
        val dish = db.dishQueryDao().dish(target.dishId.toLong(), shopId) ?: throw LocalDishException("菜品不存在")
        // A size change happens only when the id differs, and the new size must belong to the same
        // dish.
        dto.sizeId?.takeIf { it.toString() != target.sizeId }?.let { sizeId ->
            val size = db.dishQueryDao().size(sizeId, shopId)?.takeIf { it.dishId == dish.id } ?: throw LocalDishException("菜品规格不存在")
            target.sizeId = size.id.toString()
            target.sizeName = size.sizeName
            // Set items keep their price because their cost comes from addPrice; only plain lines
            // take the new size's price.
            if (target !is OrderSetInfo) {
                target.price = size.price ?: dish.price ?: 0
                target.vipPrice = size.vipPrice ?: target.price
            }
        }
        // The flavor list is replaced entirely, and must-choose groups are checked again.
        target.flavorDetailList = flavorsOf(dish, dto.flavorDetailIdList.orEmpty(), shopId)
        return recalc(shopCar)
    }

    suspend fun editSide(shopCar: ShoppingCar, dto: EditSideDTO): ShoppingCar {
        val shopId = shopId()
        val target = target(shopCar, dto.id, dto.mealSetDetailId)
        val dao = db.dishQueryDao()
        // Sides are keyed by dishSideId. A non-numeric side id finds nothing and is refused.
        val rel = dao.relSidesOfDish(target.dishId.toLong(), shopId).associateBy { it.dishSideId }
        val sides = dao.sides(shopId).associateBy { it.id }
        // Sides with count 0 are dropped, and the result replaces the whole side list.
        target.sideList = dto.sideList.orEmpty().filter { it.count > 0 }.mapTo(ArrayList()) { chosen ->
            val relSide = rel[chosen.id.toIntOrNull()] ?: throw LocalDishException("${chosen.sideName}不是该菜品的加料")
            val side = sides[relSide.dishSideId] ?: throw LocalDishException("加料不存在")
            // The limit applies only when the relation sets sideLimitCountFlag; a null limit
            // counts as 0.
            if (relSide.sideLimitCountFlag == true && chosen.count > (relSide.sideLimitCount ?: 0)) {
                throw LocalDishException("${side.dishName}最多加${relSide.sideLimitCount}份")
            }
            // The name and price come from the database, not from the request.
            chosen.copy(sideName = side.dishName.orEmpty(), price = side.price ?: 0, limitCountFlag = relSide.sideLimitCountFlag == true,
                limitCount = relSide.sideLimitCount ?: 1)
        }
        return recalc(shopCar)
    }

    suspend fun editDishRemark(shopCar: ShoppingCar, dto: EditDishRemarkDTO): ShoppingCar {
        // Every target is looked up before any remark changes.
        val targets = dto.ids.orEmpty().map { target(shopCar, it, dto.mealSetDetailId) }
        // Each target gets its own new list. No recalc is needed because remarks carry no money.
        targets.forEach { it.remarkInfoList = remarks(dto.remarkList, dto.inputRemark) }
        return shopCar
    }

    suspend fun editDishWholeRemark(shopCar: ShoppingCar, dto: EditDishWholeRemarkDTO): ShoppingCar {
        shopCar.wholeRemarkInfoList = remarks(dto.remarkList, dto.inputRemark)
        return shopCar
    }

    suspend fun editTakeNo(shopCar: ShoppingCar, dto: EditTakeNoDTO): ShoppingCar {
        shopCar.takeNo = dto.takeNo
        return shopCar
    }

    /**
     * A null packFlag in the request unpacks the lines.
     */
    suspend fun packDish(shopCar: ShoppingCar, dto: PackDishDTO): ShoppingCar {
        val lines = dto.ids.orEmpty().map { line(shopCar, it) }
        lines.forEach { it.packFlag = dto.packFlag == true }
        // Whole pack is true only when every line is packed, and false for an empty cart.
        shopCar.wholePackFlag = shopCar.dishList.isNotEmpty() && shopCar.dishList.all { it.packFlag }
        return recalc(shopCar)
    }

    suspend fun wholePack(shopCar: ShoppingCar, dto: WholePackDTO): ShoppingCar {
        // A null flag clears packing on every line.
        shopCar.wholePackFlag = dto.wholePackFlag == true
        shopCar.dishList.forEach { it.packFlag = shopCar.wholePackFlag }
        return recalc(shopCar)
    }

    /** Takes discountPrice (fen) off each line by hand; type 1 is a discount, any other a reduction. */
    suspend fun discountReduce(shopCar: ShoppingCar, dto: DiscountReduceDto): ShoppingCar {
        // Only an explicit false cancels; a null flag applies the discount.
        if (dto.discountFlag == false) return cancelDiscount(shopCar, dto)
        // The amount is in fen for each line and must be given and not negative.
        val amount = dto.discountPrice?.takeIf { it >= 0 } ?: throw LocalDishException("请输入优惠金额")
        val lines = dto.dishList.orEmpty().map { line(shopCar, it) }
        for (line in lines) {
            if (isGiven(line)) throw LocalDishException("${line.dishName}已赠送，不能再优惠")
            // The line is priced once without its current reduction to get its full total, then
            // priced again with the reduction restored, so nothing changes if a later check
            // throws.
            val before = line.shareReduceAmountPerDish
            ShopCarCalc.calcLine(line.also { it.shareReduceAmountPerDish = 0 })
            val full = line.totalPrice
            ShopCarCalc.calcLine(line.also { it.shareReduceAmountPerDish = before })
            // The amount may not exceed the line's full total. A 3000 line refuses 3500 but
            // accepts exactly 3000, which brings it to 0.
            if (amount > full) throw LocalDishException("优惠金额不能大于菜品金额")
        }
        // Type 1 is a discount; any other value, including null, is a reduction.
        val type = if (dto.discountType == 1) SaleTypeEnum.DISCOUNT.code else SaleTypeEnum.REDUCE.code
        lines.forEach {
            // Any earlier hand type is replaced, so a line holds at most one.
            it.saleTypeList = ArrayList(it.saleTypeList.orEmpty().filter { t -> t != SaleTypeEnum.DISCOUNT.code && t != SaleTypeEnum.REDUCE.code } + type)
            // The same amount is taken off each listed line as a whole, and calcLine floors the
            // result at 0.
            it.shareReduceAmountPerDish = amount
        }
        return recalc(shopCar)
    }

    suspend fun cancelDiscount(shopCar: ShoppingCar, dto: DiscountReduceDto): ShoppingCar {
        // Removes both hand types and the reduction, but keeps any hand-set price.
        dto.dishList.orEmpty().map { line(shopCar, it) }.forEach {
            it.saleTypeList = ArrayList(it.saleTypeList.orEmpty().filter { t -> t != SaleTypeEnum.DISCOUNT.code && t != SaleTypeEnum.REDUCE.code })
            it.shareReduceAmountPerDish = 0
        }
        return recalc(shopCar)
    }

    /** Gives count of each line (the rest stays a paid line); a line with a hand discount needs coverFlag. */
    suspend fun giveDish(shopCar: ShoppingCar, dto: GiveDishDTO): ShoppingCar {
        // Unknown ids throw before anything changes.
        val lines = dto.idList.orEmpty().map { line(shopCar, it) }
        for (line in lines) {
            if (isGiven(line)) throw LocalDishException("${line.dishName}已赠送")
            // A given line's gift type replaces its hand discount, so that needs coverFlag true.
            if (isHandDiscounted(line) && dto.coverFlag != true) throw LocalDishException("${line.dishName}已有优惠，赠送将覆盖优惠")
            val count = dto.count ?: line.count
            // A null count means the whole line. Weighed lines skip the upper bound because their
            // count is a weight.
            if (count <= 0 || (!line.weighDishFlag && count > line.count)) throw LocalDishException("赠送数量不正确")
        }
        for (line in lines) {
            // A weighed line is always given whole, whatever count was asked for.
            val count = if (line.weighDishFlag) line.count else dto.count ?: line.count
            // Giving 2 of 5 leaves the original line with 3 paid portions and places a new line
            // with the 2 given portions right after it.
            val given = if (count < line.count) split(shopCar, line, count) else line
            // The gift type list replaces everything else and the reduction is cleared, so
            // calcLine prices the line at 0.
            given.saleTypeList = arrayListOf(SaleTypeEnum.GIVE_DISH.code)
            given.shareReduceAmountPerDish = 0
        }
        return recalc(shopCar)
    }

    suspend fun cancelGiveDish(shopCar: ShoppingCar, dto: GiveDishDTO): ShoppingCar {
        // Lines split off by giveDish stay separate lines after the gift is removed.
        dto.idList.orEmpty().map { line(shopCar, it) }.forEach {
            it.saleTypeList = ArrayList(it.saleTypeList.orEmpty().filter { t -> t != SaleTypeEnum.GIVE_DISH.code })
        }
        return recalc(shopCar)
    }

    /** Splits a line into lines of one portion, or into the given table counts. */
    suspend fun separateDish(shopCar: ShoppingCar, dto: SeparateDishDTO): ShoppingCar {
        // A null id becomes 0 and is refused as not in the cart.
        val line = line(shopCar, dto.id ?: 0)
        if (line.weighDishFlag) throw LocalDishException("称重菜不能拆分")
        val parts = dto.tableDishCountList?.takeIf { it.isNotEmpty() }
        // Table counts must add up exactly to the line's count.
        if (parts != null && parts.sumOf { it.count } != line.count) throw LocalDishException("拆分数量与菜品数量不一致")
        // Without table counts, the line is split into single portions.
        val counts = parts?.map { it.count } ?: List(line.count) { 1 }
        // One count, such as a line of a single portion, cannot be split.
        if (counts.size < 2) throw LocalDishException("数量为1的菜品不能拆分")
        // Each later count is split off into a new line with its own allocation. Because every
        // split is inserted right after the original, a 3-portion split ends with the newest part
        // next to the original.
        counts.drop(1).forEachIndexed { i, c -> split(shopCar, line, c).countList = parts?.get(i + 1)?.let { arrayListOf(it) } }
        // The original line keeps the first count, with the first allocation.
        parts?.let { line.countList = arrayListOf(it[0]) }
        return recalc(shopCar)
    }

    /** Sets a line's unit price by hand (fen). */
    suspend fun editDishPrice(shopCar: ShoppingCar, dto: EditDishPriceDTO): ShoppingCar {
        // A price of 0 is accepted, while null or negative values are refused.
        val price = dto.price?.takeIf { it >= 0 } ?: throw LocalDishException("请输入正确的价格")
        // manualPrice replaces the unit price. Extras still add to it, and the difference shows in
        // calcCar as a price cut.
        line(shopCar, dto.id ?: 0).manualPrice = price
        return recalc(shopCar)
    }

    /** Refunds count of each ordered line (refundDish false takes the refund back). */
    suspend fun refundDish(shopCar: ShoppingCar, dto: RefundDishDTO): ShoppingCar {
        val lines = dto.ids.orEmpty().map { line(shopCar, it) }
        // An explicit false clears the refund flag on each line without the checks below.
        if (dto.refundDish == false) {
            lines.forEach { it.exitFlag = false }
            return recalc(shopCar)
        }
        for (line in lines) {
            // Only ordered lines can be refunded, and a line that is already refunded is refused.
            if (!line.alreadyOrderFlag) throw LocalDishException("${line.dishName}未下单，不能退菜")
            if (line.exitFlag) throw LocalDishException("${line.dishName}已退")
            val count = dto.count ?: line.count
            // A null count means the whole line, and weighed lines skip the upper bound.
            if (count <= 0 || (!line.weighDishFlag && count > line.count)) throw LocalDishException("退菜数量不正确")
        }
        for (line in lines) {
            val count = if (line.weighDishFlag) line.count else dto.count ?: line.count
            // A partial refund splits off the refunded portions, just as giveDish does for gifts.
            val refunded = if (count < line.count) split(shopCar, line, count) else line
            refunded.exitFlag = true
            // The remarks replace the line's own remarks only when some are given.
            remarks(dto.remarkInfoList, dto.inputRemark).takeIf { it.isNotEmpty() }?.let { refunded.remarkInfoList = it }
        }
        return recalc(shopCar)
    }

    /** Empties the cart of what is not ordered yet, with its activity, remarks, wipe and free order. */
    suspend fun clearShoppingCar(shopCar: ShoppingCar): ShoppingCar {
        // Lines already ordered stay; everything not yet ordered is removed.
        shopCar.dishList = shopCar.dishList.filter { it.alreadyOrderFlag }
        shopCar.activityId = null
        shopCar.activityDesc = null
        shopCar.wholeRemarkInfoList = arrayListOf()
        shopCar.wholePackFlag = false
        shopCar.zeroFlag = false
        shopCar.zeroAmount = null
        shopCar.freeOrderFlag = false
        return recalc(shopCar)
    }

    // ------------------------------------------------------------------ activities

    suspend fun selectActivity(activityId: String, shopCar: ShoppingCar): ShoppingCar {
        // The activity must still be on the available list for this cart, and its reduction is
        // taken from that list.
        val activity = SaleActivityService.listAvailableActivity(shopCar, null).firstOrNull { it.activityId.toString() == activityId }
            ?: throw LocalDishException("该活动当前不可用")
        shopCar.activityId = activityId
        shopCar.activityDesc = activity.activityDesc
        // The reduction goes straight into calcCar without a recalc pass, so the line totals here
        // come from the last recalculation.
        return ShopCarCalc.calcCar(shopCar, activity.derateAmount ?: 0)
    }

    suspend fun clearCashierActivityInfo(shopCar: ShoppingCar): ShoppingCar {
        shopCar.activityId = null
        shopCar.activityDesc = null
        // Passing 0 removes the reduction as well as the id.
        return ShopCarCalc.calcCar(shopCar, 0)
    }

    // ------------------------------------------------------------------ saved carts (存单)

    suspend fun saveTempOrder(shopCar: ShoppingCar) {
        // An empty cart is refused.
        if (shopCar.dishList.isEmpty()) throw LocalDishException("购物车为空，不能存单")
        // The cart is recalculated and saved as a state-0 order with a new id.
        val order = newOrder(nextId(), recalc(shopCar), STATE_TEMP)
        // offlineFlag is false, unlike newOrder's default of true.
        db.orderDao().insertOrder(order.apply { offlineFlag = false })
    }

    /**
     * Amounts stay in fen, widened to Long, and each line summary comes from the stored cart JSON.
     */
    suspend fun getTempOrderList(): List<TempOrder> = db.orderDao().selectTempOrders(shopId()).map { order ->
        val car = gson.fromJson(order.dishInfo, ShoppingCar::class.java)
        TempOrder(order.id.toString(), order.amount.toLong(), order.createTime.orEmpty(),
            car.dishList.map { TempOrderDish(it.dishName, it.sizeName.orEmpty(), it.totalPrice.toLong(), it.count) })
    }

    /**
     * Only saved carts (state 0) can be deleted this way.
     */
    suspend fun delTempOrder(id: Long) {
        val order = db.orderDao().selectById(id, shopId())
        if (order.orderState != STATE_TEMP) throw LocalDishException("该订单不是存单")
        db.orderDao().deleteById(id)
    }

    /** Takes a saved cart back out (it is no longer saved). */
    suspend fun popOrderToCar(id: Long): ShoppingCar {
        // Only a saved cart can be taken back. Its row is deleted before the cart is returned, so
        // it can be taken out only once.
        val order = db.orderDao().selectById(id, shopId())
        if (order.orderState != STATE_TEMP) throw LocalDishException("该订单不是存单")
        db.orderDao().deleteById(id)
        return gson.fromJson(order.dishInfo, ShoppingCar::class.java)
    }

    // ------------------------------------------------------------------ free order (免单)

    /** The discounts a free order would drop. */
    suspend fun checkFreeOrder(shopCar: ShoppingCar): FreeOrderConflictBean {
        // Names the kinds of price changes on non-refunded lines and on the cart that a free order
        // would replace; it changes nothing.
        val list = ArrayList<String>()
        val lines = shopCar.dishList.filter { !it.exitFlag }
        if (lines.any { isGiven(it) }) list.add("赠菜")
        if (lines.any { isHandDiscounted(it) || it.manualPrice != null }) list.add("手动优惠")
        if (!shopCar.activityId.isNullOrBlank()) list.add("活动优惠")
        if (shopCar.zeroFlag) list.add("抹零")
        return FreeOrderConflictBean(list)
    }

    /** Closes the cart as a free order: the order is kept with amount 0 and the free amount noted. */
    suspend fun confirmFreeOrder(shopCar: ShoppingCar, reason: String, dto: FinishOrderDTO): OrderDetail {
        // The cart needs at least one line that is not refunded.
        if (shopCar.dishList.none { !it.exitFlag }) throw LocalDishException("购物车为空")
        shopCar.freeOrderFlag = true
        shopCar.freeOrderReason = reason
        shopCar.freeOrderOperator = UserManager.getLoginInfo()?.userName
        // The id comes from the request, then from the cart's order, and otherwise a new one is
        // made.
        val id = dto.ordId ?: shopCar.orderPriKey ?: nextId()
        // saveOrder recalculates with freeOrderFlag set, so the amount is 0 and
        // freeOrderSalePriceSum holds what the cart would have cost.
        val order = saveOrder(shopCar, id)
        order.freeOrderFlag = true
        order.freeOrderReason = reason
        order.freeOrderOperator = shopCar.freeOrderOperator
        order.freeOrderSalePriceSum = shopCar.freeOrderSalePriceSum
        // A free order closes at once, with no payment rows.
        order.orderState = STATE_CLOSED
        order.payTime = now()
        // insertOrder is called again so the free-order fields, the closed state and payTime go
        // with the row.
        db.orderDao().insertOrder(order)
        return detail(order, shopCar)
    }

    suspend fun cancelFreeOrder(shopCar: ShoppingCar): ShoppingCar {
        shopCar.freeOrderFlag = false
        shopCar.freeOrderReason = null
        shopCar.freeOrderOperator = null
        return recalc(shopCar)
    }

    // ------------------------------------------------------------------ orders and payments

    /** Places the cart as an order (or updates it) and takes the payment given, if any. */
    suspend fun createOrder(shopCar: ShoppingCar, dto: CreateOrderDTO): OrderDetail {
        // The cart needs at least one line that is not refunded.
        if (shopCar.dishList.none { !it.exitFlag }) throw LocalDishException("购物车为空")
        val payType = dto.payType
        val payAmount = dto.payAmount ?: 0
        // The pay type is checked only when there is a positive amount to take; an order can be
        // placed with no payment.
        if (payType != null && payAmount > 0 && payType !in OFFLINE_PAY_TYPES) throw LocalDishException("离线模式仅支持现金和记账支付")
        // A shopCarId of 0 or less is ignored, then the cart's order is used, and otherwise a new
        // id is made.
        val id = dto.shopCarId?.takeIf { it > 0 } ?: shopCar.orderPriKey ?: nextId()
        // saveOrder marks every line ordered and stores the cart before the payment is written.
        val order = saveOrder(shopCar, id)
        if (payType != null && payAmount > 0) {
            addPayment(order, PaymentOrderTypeEnum.CASHIER_PAY.value, payType, payAmount, dto.chargeAccountName)
        }
        // A quick payment closes the order at once: what was paid over the amount is given back as change.
        val over = -remain(order, shopCar)
        // For example, an amount of 4500 paid with 5000 leaves remain at -500, so a 500 change row
        // is added.
        if (dto.isQuickPayFlag && over > 0) addPayment(order, PaymentOrderTypeEnum.CHANGE.value, PaymentTypeEnum.OFFLINE_CASH.value, over, null)
        // A quick payment that covers the amount closes the order. Otherwise the order is marked
        // paid or waiting for payment.
        settle(order, shopCar, dto.isQuickPayFlag)
        return detail(order, shopCar)
    }

    /**
     * A null key gives a detail built from the cart alone.
     */
    suspend fun getOrderDetail(orderPriKey: Long?, shopCar: ShoppingCar): OrderDetail =
        detail(orderPriKey?.let { db.orderDao().findById(it, shopId()) }, shopCar)

    /** Closes a fully paid order. */
    suspend fun finishOrder(shopCar: ShoppingCar, dto: FinishOrderDTO): OrderDetail {
        // Without an id from the request or the cart, the call is refused.
        val id = dto.ordId ?: shopCar.orderPriKey ?: throw LocalDishException("订单不存在")
        val order = db.orderDao().selectById(id, shopId())
        // Any amount still owed refuses closing. An overpaid order may close.
        if (remain(order, shopCar) > 0) throw LocalDishException("订单还有未支付金额，不能结账")
        order.orderState = STATE_CLOSED
        order.updateTime = now()
        db.orderDao().updateOrder(order)
        return detail(order, shopCar)
    }

    /** Gives change back (cash) out of what was paid over the amount. */
    suspend fun changePay(dto: ChangePayDTO, shopCar: ShoppingCar): OrderDetail {
        // Without an id from the request or the cart, the call is refused.
        val id = dto.shopCarId ?: shopCar.orderPriKey ?: throw LocalDishException("订单不存在")
        val order = db.orderDao().selectById(id, shopId())
        val change = dto.changeAmount ?: 0
        if (change > 0) {
            // Change may not exceed what was overpaid. Amount 4500 paid with 5000 allows up to 500
            // and refuses 600.
            if (change > -remain(order, shopCar)) throw LocalDishException("找零金额不能大于多收金额")
            addPayment(order, PaymentOrderTypeEnum.CHANGE.value, PaymentTypeEnum.OFFLINE_CASH.value, change, null)
        }
        return detail(order, shopCar)
    }

    /** Wipes the small change off the amount (zeroFlag false takes it back). */
    suspend fun wipeZero(dto: WipeZeroDTO, shopCar: ShoppingCar): OrderDetail {
        // Turning the wipe off, or a null amount, means a wipe of 0.
        val zero = if (dto.zeroFlag == true) dto.zeroAmount ?: 0 else 0
        // The wipe must lie between 0 and the cart amount.
        if (zero < 0 || zero > (shopCar.amount ?: 0)) throw LocalDishException("抹零金额不正确")
        // A wipe of 0 leaves no flag, and zeroAmount is null when there is no wipe.
        shopCar.zeroFlag = dto.zeroFlag == true && zero > 0
        shopCar.zeroAmount = zero.takeIf { shopCar.zeroFlag }
        // Only an existing order is updated. The wipe is not part of calcCar, so amountOf applies
        // it when the amount is written.
        val order = (dto.shopCarId ?: shopCar.orderPriKey)?.let { db.orderDao().findById(it, shopId()) }
        if (order != null) {
            order.amount = amountOf(shopCar)
            order.dishInfo = gson.toJson(shopCar)
            db.orderDao().updateOrder(order)
        }
        return detail(order, shopCar)
    }

    /** The wipe the shop's drop-zero setting asks for (fen, jiao or yuan off the amount), or null. */
    suspend fun buildAutoZeroDtoByOrderId(ordId: Long?, shopCar: ShoppingCar): WipeZeroDTO? {
        // Only the three automatic settings give a unit; any other setting returns null.
        val unit = when (DropZeroTypeEnum.getByCode(UserManager.getBaseSetting()?.dropZeroType ?: 0)) {
            DropZeroTypeEnum.AUTO_DROP_FEN -> 10
            DropZeroTypeEnum.AUTO_DROP_JIAO -> 100
            DropZeroTypeEnum.AUTO_DROP_YUAN -> 1000
            else -> return null
        }
        // The remainder below the unit is wiped. An amount of 2357 gives 7 for AUTO_DROP_FEN, 57
        // for AUTO_DROP_JIAO and 357 for AUTO_DROP_YUAN.
        val zero = (shopCar.amount ?: 0) % unit
        // Nothing to wipe gives null. Otherwise the returned DTO is ready for wipeZero.
        return if (zero == 0) null else WipeZeroDTO(true, zero, ordId)
    }

    /** Takes a payment back: a refund row against it; the order waits for payment again. */
    suspend fun revokePay(payInfo: PayInfo, shopCar: ShoppingCar): OrderDetail {
        val shopId = shopId()
        // The order id comes from the payment first, then from the cart.
        val id = payInfo.ordId?.toLongOrNull() ?: shopCar.orderPriKey ?: throw LocalDishException("订单不存在")
        val order = db.orderDao().selectById(id, shopId)
        val pays = db.paymentDao().selectOrderPaymentByOrdId(shopId, id)
        val pay = pays.firstOrNull { it.id.toString() == payInfo.id } ?: throw LocalDishException("支付记录不存在")
        // Even orderTypes mark rows that take money out, such as refunds and change, and those
        // cannot be revoked.
        if (pay.orderType % 2 == 0) throw LocalDishException("该记录不能撤销")
        if ((pay.refundAmount() ?: 0) > 0) throw LocalDishException("该支付已撤销")
        // The refund row has the same payment type and amount, and its even orderType cancels the
        // payment in remain().
        val refund = addPayment(order, PaymentOrderTypeEnum.CASHIER_REFUND.value, pay.paymentType, pay.amount, null)
        // The refund row and the payment are linked both ways and both are saved, so a second
        // revoke finds refundAmount set.
        refund.addPay(pay.id)
        db.paymentDao().updatePayment(refund)
        pay.addRefund(refund.id, pay.amount)
        db.paymentDao().updatePayment(pay)
        // settle runs without quick pay, so an order that owes money again goes back to waiting
        // with no payTime.
        settle(order, shopCar, false)
        return detail(order, shopCar)
    }

    /** Deletes a local order with its payments (after it was paid online instead). */
    suspend fun deleteOrderAndPayment(orderId: Long?) {
        // A null id does nothing. Payments are deleted before their order.
        orderId ?: return
        db.paymentDao().deleteByOrdId(orderId)
        db.orderDao().deleteById(orderId)
    }

    // ------------------------------------------------------------------ helpers

    private fun line(car: ShoppingCar, id: Long): OrderDishDetail =
        car.dishList.firstOrNull { it.id == id.toString() } ?: throw LocalDishException("购物车中没有该菜品")

    /**
     * A null id becomes 0 and is refused as not in the cart.
     */
    private fun target(car: ShoppingCar, id: Long?, mealSetDetailId: Long?): OrderDishDetail {
        val line = line(car, id ?: 0)
        // A null or 0 set-item id means the line itself.
        if (mealSetDetailId == null || mealSetDetailId == 0L) return line
        return line.mealSetInfoList.firstOrNull { it.id == mealSetDetailId.toString() } ?: throw LocalDishException("套餐中没有该菜品")
    }

    /**
     * Typed text that is not blank is appended as an extra RemarkInfo with an empty first field.
     */
    private fun remarks(list: List<RemarkInfo>?, input: String?): ArrayList<RemarkInfo> =
        ArrayList(list.orEmpty() + listOfNotNull(input?.takeIf { it.isNotBlank() }?.let { RemarkInfo("", it) }))

    /** Moves count portions of the line into a new line right after it and returns the new line. */
    private fun split(car: ShoppingCar, line: OrderDishDetail, count: Int): OrderDishDetail {
        // The copy gets a new id and the split count, and the original keeps the rest.
        val part = line.clone().apply { id = nextId().toString(); this.count = count }
        line.count -= count
        val list = car.dishList.toMutableList()
        // The new line goes right after the original, keeping related lines together in the list.
        list.add(list.indexOf(line) + 1, part)
        car.dishList = list
        return part
    }

    /**
     * Prices the cart and checks that the chosen activity still applies.
     */
    private suspend fun recalc(car: ShoppingCar): ShoppingCar {
        // Without an activity, one pass with reduction 0 is enough.
        if (car.activityId.isNullOrBlank()) return ShopCarCalc.calcCar(car, 0)
        // This first pass refreshes the line totals, which listAvailableActivity uses to compute
        // its base.
        ShopCarCalc.calcCar(car, 0)
        val activity = SaleActivityService.listAvailableActivity(car, null).firstOrNull { it.activityId.toString() == car.activityId }
        // An activity that no longer applies, for instance because it now takes nothing off, is
        // dropped from the cart.
        if (activity == null) {
            car.activityId = null
            car.activityDesc = null
        }
        // The second pass applies the reduction recomputed for the current lines.
        return ShopCarCalc.calcCar(car, activity?.derateAmount ?: 0)
    }

    private suspend fun newLine(dish: DishEntity, size: DishSizeEntity, shopId: Int) = OrderDishDetail().apply {
        val dao = db.dishQueryDao()
        id = nextId().toString()
        dishId = dish.id.toString()
        dishName = dish.dishName.orEmpty()
        sizeId = size.id.toString()
        sizeName = size.sizeName
        categoryId = dish.categoryId ?: 0
        type = dish.type ?: DishTypeEnum.DISH.type
        // The size price wins over the dish price, and if both are missing the price is 0.
        price = size.price ?: dish.price ?: 0
        // A missing member price falls back to the normal price.
        vipPrice = size.vipPrice ?: price
        unitName = dao.units(shopId).firstOrNull { it.id == dish.unitId }?.unitName
        weighDishFlag = dish.weighDishFlag == true
        manualDiscountFlag = dish.cashierManualDiscountFlag == true
        // A missing or non-positive minimum becomes 1.
        minNum = dish.miniCopiesCount?.takeIf { it > 0 } ?: 1
        // The dish counts as multi-size when it has more than one size in the database.
        isMultiSize = dao.sizesOfDish(dish.id ?: 0, shopId).size > 1
        saleTypeList = arrayListOf()
    }

    /** The chosen flavor details, all of them the dish's own, with every must-choose flavor group answered. */
    private suspend fun flavorsOf(dish: DishEntity, ids: List<Int>, shopId: Int): List<DishFlavor> {
        val dao = db.dishQueryDao()
        val rel = dao.relFlavorsOfDish(dish.id ?: 0, shopId)
        val details = dao.flavorDetails(shopId).associateBy { it.id?.toInt() }
        val names = dao.flavors(shopId).associateBy { it.id }
        // Duplicate ids are ignored. Each id must be linked to this dish and exist as a flavor
        // detail.
        val chosen = ids.distinct().map { id ->
            val relFlavor = rel.firstOrNull { it.flavorDetailId == id } ?: throw LocalDishException("${dish.dishName}没有该口味")
            val flavorDetail = details[id] ?: throw LocalDishException("口味不存在")
            DishFlavor(id, flavorDetail.detailName.orEmpty(), flavorDetail.flavorId, names[flavorDetail.flavorId]?.flavorName, flavorDetail.extraPrice, flavorDetail.extraPrice, flavorDetail.extraPriceType, relFlavor.isDefault)
        }
        // Every flavor group marked must (isMust 1) needs at least one chosen detail.
        rel.filter { it.isMust == 1 }.map { it.flavorId }.distinct().forEach { group ->
            if (chosen.none { it.flavorId == group }) throw LocalDishException("请选择${names[group]?.flavorName ?: "口味"}")
        }
        return chosen
    }

    /** The items of a set: all of a fixed set, the fixed groups and the chosen items of a tie-in set. */
    private suspend fun mealSetItems(dish: DishEntity, selected: List<SelectedMealSet>?, shopId: Int): List<OrderSetInfo> {
        val dao = db.dishQueryDao()
        val type = object : TypeToken<List<MealSetDetail>>() {}.type
        // Each stored set row holds a JSON list of items, and all rows of the dish are joined into
        // one list.
        val details = dao.mealSetsOfDish(dish.id ?: 0, shopId).flatMap { gson.fromJson<List<MealSetDetail>>(it.mealsetDetail ?: "[]", type) }
        // A set with no items is refused.
        if (details.isEmpty()) throw LocalDishException("${dish.dishName}没有套餐内容")
        val picked: List<Pair<MealSetDetail, Int>> = if (dish.type == DishTypeEnum.MEALSET.type) {
            // A fixed set takes every item, and a count below 1 is raised to 1.
            details.map { it to it.count.coerceAtLeast(1) }
        } else {
            val chosen = selected.orEmpty().filter { it.count > 0 }.map { sel ->
                (details.firstOrNull { it.id.toString() == sel.id } ?: throw LocalDishException("套餐中没有该菜品")) to sel.count
            }
            // A tie-in set always takes its fixed groups. Chosen items that belong to a fixed
            // group are dropped, so they are not counted twice.
            details.filter { it.isFixedDishGroupFlag }.map { it to it.count.coerceAtLeast(1) } +
                chosen.filter { !it.first.isFixedDishGroupFlag }
        }
        details.filter { !it.isFixedDishGroupFlag && it.validNumber > 0 }.groupBy { it.dishGroupName }.forEach { (group, items) ->
            val pickedCount = picked.filter { it.first.dishGroupName == group }.sumOf { it.second }
            // For tie-in sets, each optional group must total exactly its validNumber. With
            // validNumber 2, picks of 1+1 or 2 pass, while 1 or 3 are refused.
            if (dish.type != DishTypeEnum.MEALSET.type && pickedCount != items.first().validNumber) {
                throw LocalDishException("${group}需选${items.first().validNumber}份")
            }
        }
        return picked.map { (setDetail, count) ->
            OrderSetInfo().apply {
                id = setDetail.id.toString()
                dishId = setDetail.dishId.toString()
                // Item names come from the database per item. A missing dish gives an empty name
                // and a missing size gives a null size name.
                dishName = dao.dish(setDetail.dishId, shopId)?.dishName.orEmpty()
                sizeId = setDetail.sizeId.toString()
                sizeName = dao.size(setDetail.sizeId, shopId)?.sizeName
                this.count = count
                addPrice = setDetail.addPrice
                addPriceFlag = setDetail.isAddPriceFlag
                groupMeal = 1
            }
        }
    }

    /**
     * Refuses the requested total when the dish is sold out or the size's stock is too low.
     */
    private fun checkStock(size: DishSizeEntity, wanted: Int, dish: DishEntity?) {
        // The sold-out flag is checked only when a dish is passed.
        if (dish?.soldOutFlag == 1) throw LocalDishException("${dish.dishName}已售罄")
        // Sizes without sellOutFlag true have no stock limit.
        if (size.sellOutFlag != true) return
        val stock = size.getRealStockNum() ?: 0
        // A stock of -1 means unlimited and null is treated as 0. Asking 5 against 4 is refused.
        if (stock != -1 && wanted > stock) throw LocalDishException("${size.sizeName ?: "该菜品"}库存不足，剩余$stock")
    }

    /**
     * The payable amount is the cart amount less any wipe, floored at 0. 4537 with a wipe of 37
     * gives 4500.
     */
    private fun amountOf(car: ShoppingCar) = ((car.amount ?: 0) - (if (car.zeroFlag) car.zeroAmount ?: 0 else 0)).coerceAtLeast(0)

    /**
     * Builds a new order row from the cart. The text orderId is the same number as the row id, and
     * payType stays 0 until a payment is added.
     */
    private suspend fun newOrder(id: Long, car: ShoppingCar, state: Int): CateringOrderEntity {
        val login = UserManager.getLoginInfo()
        val time = now()
        return CateringOrderEntity(
            id = id, offlineFlag = true, eatType = car.eatType ?: 0, orderId = id.toString(), payType = 0, channelOrderId = null,
            merchantId = login?.merchantId, shopId = shopId(), orderType = 1, orderState = state, amount = amountOf(car),
            orderInfo = gson.toJson(OrderInfo(login?.userAccount, login?.userName)), openId = null, sourceType = car.sourceType,
            sourceNo = null, takeNo = car.takeNo, dishInfo = gson.toJson(car), detailInfo = null, payTime = null,
            createTime = time, updateTime = time, merchantOrderId = null, appId = null, cashier = login?.userName,
            phoneLast4 = null, mobile = car.memberPhone, parentId = null,
        )
    }

    /** Writes the cart into its order (a new one with this id if none): its lines count as ordered from now. */
    private suspend fun saveOrder(car: ShoppingCar, id: Long): CateringOrderEntity {
        // Marking every line ordered is what later blocks removing lines by count 0 or by clearing
        // the cart.
        car.orderPriKey = id
        car.dishList.forEach { it.alreadyOrderFlag = true }
        // The recalculated cart is what gets serialized, so the stored amount and JSON match.
        recalc(car)
        // An existing row is updated and marked offline again. Otherwise a new row is made waiting
        // for payment.
        val order = db.orderDao().findById(id, shopId())?.apply {
            amount = amountOf(car)
            dishInfo = gson.toJson(car)
            takeNo = car.takeNo
            offlineFlag = true
            updateTime = now()
        } ?: newOrder(id, car, STATE_WAIT_PAY)
        db.orderDao().insertOrder(order)
        return order
    }

    /**
     * Writes one successful payment row and returns it.
     */
    private suspend fun addPayment(order: CateringOrderEntity, orderType: Int, payType: Int, amount: Int, account: String?): CateringPaymentEntity {
        val login = UserManager.getLoginInfo()
        val time = now()
        // seq numbers the rows of an order from 1 in the order they are written.
        val seq = db.paymentDao().selectOrderPaymentByOrdId(order.shopId, order.id).size + 1
        val payment = CateringPaymentEntity(
            id = nextId(), ordId = order.id, orderId = order.orderId, channelOrderId = null, merchantOrderId = null, shopId = order.shopId,
            merchantId = order.merchantId, orderType = orderType, paymentType = payType, seq = seq, paymentState = PayInfo.PAYMENT_STATE_SUCCESS,
            amount = amount, device = null, operator = login?.userAccount, operatorName = login?.userName, orderInfo = null,
            extInfo = gson.toJson(CateringPaymentExtInfo(chargeAccountName = account)), referenceInfo = null,
            createTime = time, finishTime = time, updateTime = time,
        )
        db.paymentDao().insertPayment(payment)
        // Only the in-memory order changes here; a later order save writes it.
        order.payType = payType
        return payment
    }

    /** What is still to pay: the amount less payments, plus refunds and change given (negative: overpaid). */
    private suspend fun remain(order: CateringOrderEntity, car: ShoppingCar): Int {
        // Odd orderTypes add money and even ones remove it. Amount 4500, paid 5000 and change 500
        // gives a net 4500 paid and remain 0.
        val pays = db.paymentDao().selectOrderPaymentByOrdId(order.shopId, order.id)
        val paid = pays.sumOf { if (it.orderType % 2 == 1) it.amount else -it.amount }
        return amountOf(car) - paid
    }

    private suspend fun settle(order: CateringOrderEntity, car: ShoppingCar, quickPay: Boolean) {
        // Nothing owed means paid; a quick payment closes the order, and otherwise it is paid but
        // still open.
        if (remain(order, car) <= 0) {
            order.orderState = if (quickPay) STATE_CLOSED else STATE_PAID
            // The first payTime is kept on later settles.
            order.payTime = order.payTime ?: now()
        } else {
            // Money owed again puts the order back to waiting and clears payTime.
            order.orderState = STATE_WAIT_PAY
            order.payTime = null
        }
        order.updateTime = now()
        db.orderDao().insertOrder(order)
    }

    /**
     * Reports amounts from the cart and payments from the order's rows.
     */
    private suspend fun detail(order: CateringOrderEntity?, car: ShoppingCar): OrderDetail {
        // Without an order there are no payment rows, and remainAmount equals the whole amount.
        val pays = order?.let { db.paymentDao().selectOrderPaymentByOrdId(it.shopId, it.id) }.orEmpty()
        val amount = amountOf(car)
        return OrderDetail(
            originalAmount = car.originalAmount, zeroFlag = car.zeroFlag, zeroAmount = car.zeroAmount, amount = amount,
            remainAmount = order?.let { remain(it, car) } ?: amount, orderState = order?.orderState,
            payInfoList = pays.mapTo(ArrayList()) {
                // Each row becomes a PayInfo whose type is the description for its payment type
                // and order type, or empty when none exists.
                PayInfo(
                    payType = PaymentTypeEnum.getDesc(it.paymentType, it.orderType) ?: "", orderType = it.orderType,
                    payAmount = it.amount, id = it.id.toString(), paymentState = it.paymentState, ordId = it.ordId.toString(),
                    createTime = it.createTime.orEmpty(),
                )
            },
            salePriceSum = car.salePriceSum, vipSalePriceSum = car.vipSalePriceSum, activitySalePriceSum = car.activitySalePriceSum,
            giveSalePriceSum = car.giveSalePriceSum, manualDiscountList = car.manualDiscountList, manualReduceList = car.manualReduceList,
            ordId = order?.id?.toString() ?: "",
        )
    }
}
