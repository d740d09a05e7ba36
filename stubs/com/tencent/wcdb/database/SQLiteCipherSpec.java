/*
 * Stand-in for WCDB (com.tencent.wcdb:wcdb-android), whose classes need WCDB's native SQLite library,
 * which cannot be loaded on the JVM that runs the tests. These classes hand on to android.database.sqlite.
 */
package com.tencent.wcdb.database;

/**
 * Stand-in for WCDB's cipher settings. android.database.sqlite has no encryption, so the stand-in
 * open helper keeps no key and opens plain database files.
 */
public class SQLiteCipherSpec {
}
