/*
 * Declares the Room schema of the offline store. Each listed entity becomes a table, and Room's
 * generated code implements the abstract DAO getters. The schema sits at version 1 with
 * exportSchema false, so no schema file is written. Once a device holds a database, changing an
 * entity without raising the version and supplying a migration makes Room refuse to open that
 * file. Callers reach this class only through AppDatabase, which builds and holds the single
 * instance.
 */
package com.talvilia.localservice.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.talvilia.business.base.db.entity.CashierSaleActivityDishRelationEntity
import com.talvilia.business.base.db.entity.CashierSaleActivityEntity
import com.talvilia.business.base.db.entity.CateringOrderEntity
import com.talvilia.business.base.db.entity.CateringPaymentEntity
import com.talvilia.business.base.db.entity.DishAdviceSizeEntity
import com.talvilia.business.base.db.entity.DishCategoryEntity
import com.talvilia.business.base.db.entity.DishEntity
import com.talvilia.business.base.db.entity.DishFlavorDetailEntity
import com.talvilia.business.base.db.entity.DishFlavorEntity
import com.talvilia.business.base.db.entity.DishListCacheEntity
import com.talvilia.business.base.db.entity.DishMealSetEntity
import com.talvilia.business.base.db.entity.DishRelFlavorEntity
import com.talvilia.business.base.db.entity.DishRelSideEntity
import com.talvilia.business.base.db.entity.DishRemarkEntity
import com.talvilia.business.base.db.entity.DishSideEntity
import com.talvilia.business.base.db.entity.DishSizeEntity
import com.talvilia.business.base.db.entity.DishSpecialPriceEntity
import com.talvilia.business.base.db.entity.DishUnitEntity
import com.talvilia.business.base.db.entity.ErrorLogEntity
import com.talvilia.business.base.db.entity.NecessityConfigDishEntity
import com.talvilia.business.base.db.entity.NecessityConfigEntity
import com.talvilia.business.base.db.entity.PeriodDishSetting
import com.talvilia.business.base.db.entity.PeriodRelDishEntity
import com.talvilia.business.base.db.entity.RegionalRelCategoryEntity
import com.talvilia.business.base.db.entity.ServiceFeeIgnoreDishEntity
import com.talvilia.business.base.db.entity.ServiceFeeInfoEntity
import com.talvilia.localservice.dao.DishInsertDao
import com.talvilia.localservice.dao.DishQueryDao
import com.talvilia.localservice.dao.OrderDao
import com.talvilia.localservice.dao.PaymentDao

/**
 * The offline database (Room) over the base's entities, but for the deprecated MerchantSettingEntity (merchant
 * settings live in the Repository); opened by AppDatabase.
 */
@Database(
    entities = [
        CashierSaleActivityDishRelationEntity::class, CashierSaleActivityEntity::class, CateringOrderEntity::class,
        CateringPaymentEntity::class, DishAdviceSizeEntity::class, DishCategoryEntity::class, DishEntity::class,
        DishFlavorDetailEntity::class, DishFlavorEntity::class, DishListCacheEntity::class, DishMealSetEntity::class,
        DishRelFlavorEntity::class, DishRelSideEntity::class, DishRemarkEntity::class, DishSideEntity::class,
        DishSizeEntity::class, DishSpecialPriceEntity::class, DishUnitEntity::class, ErrorLogEntity::class,
        NecessityConfigDishEntity::class, NecessityConfigEntity::class,
        PeriodDishSetting::class, PeriodRelDishEntity::class, RegionalRelCategoryEntity::class,
        ServiceFeeIgnoreDishEntity::class, ServiceFeeInfoEntity::class,
    ],
    version = 1,
    exportSchema = false,
)
/**
 * Room needs the class to be abstract so it can generate the subclass that opens the file and
 * supplies the DAOs.
 */
abstract class InnerAppDatabase : RoomDatabase() {
    /**
     * Orders and saved carts in catering_order.
     */
    abstract fun orderDao(): OrderDao
    /**
     * Payment rows in catering_payment.
     */
    abstract fun paymentDao(): PaymentDao
    /**
     * Clear-and-insert writes for the dish tables.
     */
    abstract fun dishInsertDao(): DishInsertDao
    /**
     * Shop-scoped reads for the menu and the dish detail.
     */
    abstract fun dishQueryDao(): DishQueryDao

    /** The payments of the local orders (the same DAO as paymentDao). */
    fun localPayInfoDao(): PaymentDao = paymentDao()
}
