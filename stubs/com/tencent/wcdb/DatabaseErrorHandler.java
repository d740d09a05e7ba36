/*
 * Stand-in for WCDB (com.tencent.wcdb:wcdb-android), whose classes need WCDB's native SQLite library,
 * which cannot be loaded on the JVM that runs the tests. These classes hand on to android.database.sqlite.
 */
package com.tencent.wcdb;

import com.tencent.wcdb.database.SQLiteDatabase;

/** Stand-in for WCDB's corruption handler (see package header): called when a database file is corrupt. */
public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase dbObj);
}
