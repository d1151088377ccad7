package dao

/**
 * The DAO of CheckinDatabase. It declares no queries: nothing reads or writes that database yet.
 */
interface EventDao
