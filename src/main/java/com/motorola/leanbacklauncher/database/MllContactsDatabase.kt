/*
 * Provides a single, lazily built Room database for the whole process; Room supplies the DAO
 * accessor implementation. getDatabase builds it once from the application context and returns the
 * cached instance afterwards.
 */
package com.motorola.leanbacklauncher.database

import android.content.Context
import contacts.MllContactsDao
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Database for MLL contacts.
 */
abstract class MllContactsDatabase : RoomDatabase() {
    abstract fun getDao(): MllContactsDao?

    companion object {
        @Volatile
        private var sInstance: MllContactsDatabase? = null

        fun getDatabase(context: Context): MllContactsDatabase? {
            val instance = sInstance
            // The volatile field is read again inside the lock, so two threads that both saw null
            // still build only one database.
            return instance ?: synchronized(this) {
                sInstance?.let { return it }
                val newInstance = Room.databaseBuilder(
                    context.getApplicationContext(), MllContactsDatabase::class.java,
                    "mll_contacts_database"
                ).build()
                sInstance = newInstance
                newInstance
            }
        }
    }
}
