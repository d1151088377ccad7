/*
 * Supplies one process-wide Room database named checkin_database and exposes its EventDao.
 * getDatabase reads the volatile INSTANCE without a lock first. Only on a miss does it take the
 * companion's lock, check again and build, so concurrent first callers share one instance.
 */
package com.motorola.checkinSDK.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.EventDao

abstract class CheckinDatabase : RoomDatabase() {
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
                // Another thread may have built it while this one waited for the lock.
                INSTANCE?.let { return it }
                // The application context keeps the singleton from holding an Activity.
                // allowMainThreadQueries lets DAO calls run on the main thread without Room
                // throwing.
                val newInstance = Room.databaseBuilder(
                    context.applicationContext,
                    CheckinDatabase::class.java,
                    "checkin_database"
                ).allowMainThreadQueries().build()

                INSTANCE = newInstance

                return newInstance
            }
        }
    }
}
