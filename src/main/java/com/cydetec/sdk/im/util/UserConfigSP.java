/*
 * Keeps the signed-in user id, the server clock offset and a list of contact strings in one
 * private SharedPreferences file, reached through a single lazily made instance. Each setter
 * writes with apply, so later getters see the new value at once while the disk write finishes in
 * the background. The contacts list is stored as a Gson JSON string and read back through a
 * TypeToken for ArrayList<String>.
 */
package com.cydetec.sdk.im.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The IM user's settings: who is signed in, the offset of the server's clock and the contacts list.
 */
public class UserConfigSP {
    private static final String SP_NAME = "im_user_config";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SERVER_TIME_DIFFERENCE = "server_time_difference";
    private static final String KEY_CONTACTS = "contacts_in_prirevio";

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile UserConfigSP sInstance;
    private final SharedPreferences mSp;

    private UserConfigSP(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's Context is used, and only its application context, so no activity is
     * held; later calls return the same instance whatever Context they pass.
     */
    public static UserConfigSP getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserConfigSP.class) {
                if (sInstance == null) {
                    sInstance = new UserConfigSP(context);
                }
            }
        }
        return sInstance;
    }

    public String getUserID() {
        // An empty string, not null, when no user id has been stored.
        return mSp.getString(KEY_USER_ID, "");
    }

    public void setUserID(String userId) {
        mSp.edit().putString(KEY_USER_ID, userId).apply();
    }

    /** Server time minus local time, in milliseconds. */
    public long getServerTimeDifference() {
        // Defaults to 0, meaning no offset, until a difference has been stored.
        return mSp.getLong(KEY_SERVER_TIME_DIFFERENCE, 0);
    }

    public void setServerTimeDifference(long difference) {
        mSp.edit().putLong(KEY_SERVER_TIME_DIFFERENCE, difference).apply();
    }

    public ArrayList<String> getContactsInPrirevio() {
        // With nothing stored the string is null and Gson's fromJson returns null for it, which
        // the next line turns into an empty list; stored text that is not a JSON string array
        // makes fromJson throw.
        ArrayList<String> list = new Gson().fromJson(mSp.getString(KEY_CONTACTS, null),
                new TypeToken<ArrayList<String>>() {
                }.getType());
        return list != null ? list : new ArrayList<String>();
    }

    public void setContactsInPrirevio(ArrayList<String> contacts) {
        // A null list is written as the JSON text null, which getContactsInPrirevio reads back as
        // an empty list.
        mSp.edit().putString(KEY_CONTACTS, new Gson().toJson(contacts)).apply();
    }
}
