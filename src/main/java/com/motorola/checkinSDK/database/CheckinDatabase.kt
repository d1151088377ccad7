package com.motorola.checkinSDK.database

import R.v_2
import R.w_2
import android.content.Context
import dao.EventDao

abstract class CheckinDatabase : w_2() {
    abstract fun getDao(): EventDao

    companion object {
        @Volatile
        private var INSTANCE: CheckinDatabase? = null

        fun getDatabase(context: Context): CheckinDatabase {
            val tempInstance = INSTANCE

            if(tempInstance != null) {
                return tempInstance
            }

            synchronized(this) {
                // The application context keeps the cached instance from holding an activity or
                // service context.
                val newInstance = v_2.a(
                    context.applicationContext,
                    CheckinDatabase::class.java,
                    "checkin_database"
                ).b().c()

                INSTANCE = newInstance

                return newInstance
            }
        }
    }
}
