/*
 * A single shared instance keeps the user's contact groups in a SQLite file of their own and hands
 * out the DAO helpers for follow tags and followed users. init has to run before any group method,
 * since those dereference mOpenHelper; a later init closes the previous helper and switches to the
 * file for the new user and environment. saveContractGroups wipes and rewrites both tables in one
 * transaction. getContractGroups reads the groups sorted by name and can fill in each group's
 * members through getContractGroupMembers. init and the group methods are synchronized on the
 * instance, so a read never interleaves with a rewrite from another thread.
 */
package com.cydetec.sdk.chatui.component.contacts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydetec.sdk.chatui.component.contacts.db.table.ContractGroup;
import com.cydetec.sdk.chatui.component.contacts.db.table.ContractGroupMember;
import com.cydetec.sdk.im.db.helper.FollowMemberDaoHelper;
import com.cydetec.sdk.im.db.helper.FollowTagDaoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts' data on the device: follow tags and followed users (in the IM database) and the user's contact
 * groups (in the contacts database, one file per user and environment).
 */
public class ContactsDBManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ContactsDBManager sInstance = new ContactsDBManager();
    /**
     * One member helper per manager, while the tag helper comes from its own getInstance on every
     * call.
     */
    private final FollowMemberDaoHelper mFollowMemberDaoHelper = new FollowMemberDaoHelper();
    /**
     * Null until init runs; each init replaces it with a helper for a new file.
     */
    private SQLiteOpenHelper mOpenHelper;

    public static ContactsDBManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, String ucid, boolean testNet) {
        if (mOpenHelper != null) {
            // Closing the old helper releases the previous user's database before the field points
            // at another file.
            mOpenHelper.close();
        }
        // For example, ucid "u1" on the test network gives contacts_u1_test.db, and contacts_u1.db
        // otherwise, so test and production data live in separate files.
        String name = "contacts_" + ucid + (testNet ? "_test" : "") + ".db";
        // The application context keeps the helper from holding on to an activity; with version 1,
        // onCreate runs only when the file is first created.
        mOpenHelper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contract_group (group_id TEXT PRIMARY KEY, group_name TEXT)");
                // The member table has no key, so the same group and ucid pair can be stored
                // twice; rows belong to a group only through a matching group_id.
                db.execSQL("CREATE TABLE contract_group_member (group_id TEXT, ucid TEXT)");
            }

            // Left empty because only version 1 exists.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public FollowTagDaoHelper getFollowTagDaoHelper() {
        return FollowTagDaoHelper.getInstance();
    }

    public FollowMemberDaoHelper getFollowMemberDaoHelper() {
        return mFollowMemberDaoHelper;
    }

    /** Replaces the stored contact groups and their members. */
    public synchronized void saveContractGroups(List<ContractGroup> groups) {
        // Throws a NullPointerException if init has not run yet.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Emptying both tables first makes this a full replacement, so an empty list leaves no
            // groups stored; if anything below throws, the deletes are rolled back as well.
            db.delete("contract_group", null, null);
            db.delete("contract_group_member", null, null);
            for (ContractGroup group : groups) {
                ContentValues values = new ContentValues();
                values.put("group_id", group.groupId);
                values.put("group_name", group.groupName);
                // The result of insert is not checked; a repeated groupId breaks the primary key
                // and that row is not stored, but the members of both groups are still inserted
                // under that id.
                db.insert("contract_group", null, values);
                if (group.members != null) {
                    for (ContractGroupMember member : group.members) {
                        ContentValues memberValues = new ContentValues();
                        memberValues.put("group_id", group.groupId);
                        memberValues.put("ucid", member.ucid);
                        db.insert("contract_group_member", null, memberValues);
                    }
                }
            }
            // Reached only once every group and member is inserted; an exception skips it, so
            // endTransaction rolls back and the old data stays.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** All stored groups, or the one of groupId (its members filled in when withMembers). */
    public synchronized List<ContractGroup> getContractGroups(String groupId, boolean withMembers) {
        List<ContractGroup> groups = new ArrayList<>();
        // A null groupId selects every group, otherwise one row is matched through a bound
        // argument; rows come back ordered by group_name, and the cursor closes when the try block
        // ends.
        try (Cursor cursor = mOpenHelper.getReadableDatabase().query("contract_group",
                new String[]{"group_id", "group_name"}, groupId == null ? null : "group_id = ?",
                groupId == null ? null : new String[]{groupId}, null, null, "group_name")) {
            while (cursor.moveToNext()) {
                ContractGroup group = new ContractGroup();
                group.groupId = cursor.getString(0);
                group.groupName = cursor.getString(1);
                groups.add(group);
            }
        }
        // Members are loaded with one query per group; the nested synchronized call does not block
        // because the lock is reentrant.
        if (withMembers) {
            for (ContractGroup group : groups) {
                group.members = getContractGroupMembers(group.groupId);
            }
        }
        return groups;
    }

    /**
     * An unknown groupId, or a group with no members, gives an empty list rather than null.
     */
    public synchronized List<ContractGroupMember> getContractGroupMembers(String groupId) {
        List<ContractGroupMember> members = new ArrayList<>();
        try (Cursor cursor = mOpenHelper.getReadableDatabase().query("contract_group_member",
                new String[]{"ucid"}, "group_id = ?", new String[]{groupId}, null, null, null)) {
            while (cursor.moveToNext()) {
                ContractGroupMember member = new ContractGroupMember();
                member.groupId = groupId;
                member.ucid = cursor.getString(0);
                members.add(member);
            }
        }
        return members;
    }
}
