/*
 * Serializable subtype of OrderDishDetail that adds no members of its own.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

class OrderSetInfo: OrderDishDetail(), Serializable
