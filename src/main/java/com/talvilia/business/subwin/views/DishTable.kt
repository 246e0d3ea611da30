/*
 * Renders a shopping cart as an order table in Compose. DishTable draws an optional title row, one
 * DishItem per dish (or EmptyTable when the list is null or empty), and then one bold line that
 * joins the whole-order remarks. Each DishItem nests its meal-set entries, flavors and sides, and
 * each meal-set entry nests its own flavors and sides, marked by a leading "-". Every row splits
 * its width by weights 4:2:2:2 across name, unit price, count and total. When isShowUnitPrice is
 * false, the unit-price column is left out, so the remaining weights are 4:2:2 and each column
 * widens.
 */
package com.talvilia.business.subwin.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.PresentationSettingBean
import com.talvilia.business.base.data.model.bean.orderMeal.DishFlavor
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSetInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.util.AmountUtil

/**
 * Draws the whole table for one cart. The title row depends on
 * presentationSettingBean.showDishUnitPriceFlag being exactly 1, while isShowUnitPrice is passed
 * through separately to decide the price columns of the title and of every row.
 */
@Composable
fun DishTable(
    detailModeifer: Modifier = Modifier,
    shoppingCar: ShoppingCar,
    presentationSettingBean: PresentationSettingBean,
    isShowUnitPrice: Boolean
) {

    Box(modifier = detailModeifer, contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 10.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // The title is gated only by the settings flag, so it can still appear when
            // isShowUnitPrice is false; the flag value is handed on so the title can match the row
            // columns.
            if(presentationSettingBean.showDishUnitPriceFlag == 1){
                DishTableTitle(isShowUnitPrice)
            }
            // dishList may be null, so isNullOrEmpty covers both cases and sends them to the same
            // EmptyTable fallback.
            shoppingCar.dishList.let {
                if (!it.isNullOrEmpty()) {
                    it.forEach{ item ->
                        DishItem(item,isShowUnitPrice)
                    }
                } else {
                    EmptyTable()
                }
            }
            // The remark line is drawn only when at least one remark entry exists; entries whose
            // content is null or empty add nothing to the text.
            if (!shoppingCar.wholeRemarkInfoList.isNullOrEmpty()){
                val list = shoppingCar.wholeRemarkInfoList!!
                var wholeRemark = "整单备注："
                list.forEachIndexed { index, orderRemark ->
                    if (!orderRemark.content.isNullOrEmpty()){
                        // Each content is trimmed of surrounding whitespace and newlines before it
                        // is appended. For example, contents "a" and " b\n" give the remark label
                        // followed by "a,b".
                        wholeRemark += orderRemark.content!!.trim().trim('\n')
                        // The separator depends on the entry's position in the full list, not on
                        // whether a later entry has content, so the last entry never gets a
                        // trailing comma after it.
                        if (index != list.size - 1){
                            wholeRemark += ","
                        }
                    }
                }
                Text(
                    text = wholeRemark,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 0.dp, vertical = 10.dp),
                    color = mainTextColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
/**
 * Draws one dish row and then its attached lines in a fixed order: meal-set entries first, then
 * flavors, then sides. Each attached line is drawn by its own composable, so the nesting order
 * here is the order shown on screen.
 */
@Composable
private fun DishItem(orderDishDetail:OrderDishDetail, isShowUnitPrice: Boolean) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {

            // The standard size gets no size suffix
            val dishName = if ("标准" == orderDishDetail.sizeName) {
                orderDishDetail.dishName
            } else {
                orderDishDetail.dishName + " (" + orderDishDetail.sizeName + ")"
            }

            Text(
                text = dishName,
                modifier = Modifier.weight(4f),
                color = mainTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            if(isShowUnitPrice){
                // Weighed dishes show their own unitName after the price, and every other dish
                // shows the fixed per-portion literal instead.
                val unitName = if (orderDishDetail.weighDishFlag) orderDishDetail.unitName else "份"
                // The price text is "¥", then the value formatted by AmountUtil.changeF2Y, then
                // "/" and the unit.
                val dishPrice = "¥"+ AmountUtil.changeF2Y(orderDishDetail.price) +"/"+unitName
                Text(
                    text = dishPrice,
                    modifier = Modifier
                        .weight(2f)
                        .alignByBaseline(),
                    color = mainTextColor,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            }

            // Weighed dishes show weightCount and other dishes show count, so the "X" column reads
            // as a weight or as a piece count depending on weighDishFlag.
            val dishCount = if (orderDishDetail.weighDishFlag) orderDishDetail.weightCount else orderDishDetail.count
            Text(
                text = "X" + dishCount,
                modifier = Modifier
                    .weight(2f)
                    .alignByBaseline(),
                color = mainTextColor,
                fontSize = 12.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
            // The total column always shows totalPrice as given on the dish; it is not derived
            // from the price and count shown beside it.
            Text(
                text = "¥" + AmountUtil.changeF2Y(orderDishDetail.totalPrice),
                modifier = Modifier
                    .weight(2f)
                    .alignByBaseline(),
                color = mainTextColor,
                fontSize = 13.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        if(orderDishDetail.mealSetInfoList.isNotEmpty()){
            orderDishDetail.mealSetInfoList.forEach{
               SubDishItem(it,isShowUnitPrice)
            }
        }
        if(orderDishDetail.flavorDetailList.isNotEmpty()){
            orderDishDetail.flavorDetailList.forEach {
                DishMethodItem(it,isShowUnitPrice)
            }
        }
        // sideList is nullable, unlike the two lists above, which is why it needs the null check
        // before the forced unwrap.
        if(!orderDishDetail.sideList.isNullOrEmpty()){
            orderDishDetail.sideList!!.forEach{
                DishSideItem(it,isShowUnitPrice)
            }
        }
    }
}


/**
 * Draws one meal-set entry in the secondary color, then that entry's own flavors and sides,
 * passing isSubDish = true so they get the "-" prefix. Its total column is a blank placeholder so
 * the columns stay aligned with the parent dish row.
 */
@Composable
private fun SubDishItem(subDish: OrderSetInfo,isShowUnitPrice: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // This uses the same standard-size rule as DishItem: only an exact match of the standard
        // size name drops the " (size)" suffix.
        val dishName = if ("标准" == subDish.sizeName) {
            subDish.dishName
        } else {
            subDish.dishName + " (" + subDish.sizeName + ")"
        }
        Text(
            text =  dishName,
            modifier = Modifier.weight(4f),
            color = secondTextColor,
            fontSize = 13.sp,
            maxLines = 1
        )

        if(isShowUnitPrice){
            val unitName = if (subDish.weighDishFlag) subDish.unitName else "份"
            // A surcharge is shown only when addPriceFlag is set and addPrice is non-null and
            // above zero. For example, 300 gives "+" plus the changeF2Y text plus "/" and the
            // unit; a flag with 0 leaves the column empty.
            val dishPrice = if (subDish.addPriceFlag && subDish.addPrice != null && subDish.addPrice!! > 0) {
                "+"+AmountUtil.changeF2Y(subDish.addPrice) +"/"+unitName
            } else {
                ""
            }
            Text(
                text = dishPrice,
                modifier = Modifier
                    .weight(2f)
                    .alignByBaseline(),
                color = secondTextColor,
                fontSize = 12.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        Text(
            text = "X" + subDish.count,
            modifier = Modifier
                .weight(2f)
                .alignByBaseline(),
            color = secondTextColor,
            fontSize = 12.sp,
            textAlign = TextAlign.End,
            maxLines = 1
        )

        // The single space fills the total column so the weighted widths match the parent row.
        Text(
            text = " ",
            modifier = Modifier
                .weight(2f)
                .alignByBaseline(),
            color = mainTextColor,
            fontSize = 13.sp,
            textAlign = TextAlign.End,
            maxLines = 1
        )
    }
    // Flavors and sides are emitted after the Row, so they stack below this entry inside the
    // caller's Column rather than inside the row.
    if (subDish.flavorDetailList.isNotEmpty()) {
        subDish.flavorDetailList.forEach { dishFlavor ->
            DishMethodItem(dishFlavor, isShowUnitPrice, true)
        }
    }
    if (!subDish.sideList.isNullOrEmpty()){
        subDish.sideList!!.forEach { dishSide ->
            DishSideItem(dishSide,isShowUnitPrice, true)
        }
    }
}


/**
 * Draws one flavor line with the preparation label, a fixed count of "X1" and a blank total.
 * isSubDish adds a leading "-" when the flavor belongs to a meal-set entry.
 */
@Composable
private fun DishMethodItem(dishFlavor: DishFlavor,isShowUnitPrice: Boolean, isSubDish: Boolean = false) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // For example, detailName "Spicy" becomes the label plus "Spicy", or "-" plus the label
        // plus "Spicy" when nested under a sub dish.
        val flavorName =  (if (isSubDish) "-" else "") + "做法：" + dishFlavor.detailName

        Text(
            text = flavorName,
            modifier = Modifier.weight(4f),
            color = secondTextColor,
            fontSize = 13.sp,
            maxLines = 1
        )

        if(isShowUnitPrice){
            // Only extra price type 2 shows a surcharge
            val extraPrice = if (dishFlavor.extraPriceType == 2 && dishFlavor.extraPrice != null && dishFlavor.extraPrice!!.toInt() != 0) {
                '+'.toString() + AmountUtil.changeF2Y(dishFlavor.extraPrice ?: 0L)
            } else {
                ""
            }
            Text(
                text = extraPrice,
                modifier = Modifier
                    .weight(2f)
                    .alignByBaseline(),
                color = secondTextColor,
                fontSize = 12.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        // Flavors carry no quantity here, so every flavor line reads "X1".
        Text(
            text = "X1",
            modifier = Modifier
                .weight(2f)
                .alignByBaseline(),
            color = secondTextColor,
            fontSize = 12.sp,
            textAlign = TextAlign.End,
            maxLines = 1
        )

        Text(
            text = " ",
            modifier = Modifier
                .weight(2f)
                .alignByBaseline(),
            color = secondTextColor,
            fontSize = 13.sp,
            textAlign = TextAlign.End,
            maxLines = 1
        )
    }
}

/**
 * Draws one add-on line. The unit price is derived from the side's total and count, the count
 * column comes from dishSide.count, and the total column is blank. isSubDish adds the leading "-"
 * when the side belongs to a meal-set entry.
 */
@Composable
private fun DishSideItem(dishSide: DishSide, isShowUnitPrice: Boolean, isSubDish: Boolean = false) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        val sideName =  (if (isSubDish) "-" else "") + "加料：" + dishSide.sideName

        Text(
            text = sideName,
            modifier = Modifier.weight(4f),
            color = secondTextColor,
            fontSize = 13.sp,
            maxLines = 1
        )
        if(isShowUnitPrice){
            // Unit price of the side, derived from its total
            val sidePrice = dishSide.sideTotalPrice/dishSide.count
            val dishPrice = if (sidePrice > 0) {
                "+"+ AmountUtil.changeF2Y(sidePrice)
            } else {
                ""
            }
            Text(
                text = dishPrice,
                modifier = Modifier
                    .weight(2f)
                    .alignByBaseline(),
                color = secondTextColor,
                fontSize = 12.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        // Unlike flavors, sides show their real count, so two portions of an add-on read "X2".
        Text(
            text = "X" + dishSide.count,
            modifier = Modifier
                .weight(2f)
                .alignByBaseline(),
            color = secondTextColor,
            fontSize = 12.sp,
            textAlign = TextAlign.End,
            maxLines = 1
        )

        // The blank total keeps this line's four weighted columns aligned with the dish row above
        // it.
        Text(
            text = " ",
            modifier = Modifier
                .weight(2f)
                .alignByBaseline(),
            color = secondTextColor,
            fontSize = 13.sp,
            textAlign = TextAlign.End,
            maxLines = 1
        )
    }
}
