package com.talvilia.business.base.data.model.bean.localOrderMeal

/** One page of a table the offline store copies from the backend. */
data class LocalData<T>(val list: List<T> = emptyList())
