package com.cydetec.sdk.im.function;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which user ids are official (subscription) accounts, which of them are system accounts and which are folded in
 * the conversation list. The IM SDK fills it from the account list and the fold settings it sends.
 */
public class OfficialAccountConfigManager {
    private static final OfficialAccountConfigManager sInstance = new OfficialAccountConfigManager();

    private final Map<String, Object> mOfficialIdMap = new ConcurrentHashMap<>();
    private final Map<String, Object> mSystemUserIdMap = new ConcurrentHashMap<>();
    private final Map<String, Object> mFoldedUserIdMap = new ConcurrentHashMap<>();

    public static OfficialAccountConfigManager getInstance() {
        return sInstance;
    }

    public boolean isOfficialAccount(String userId) {
        return userId != null && (mOfficialIdMap.containsKey(userId) || mSystemUserIdMap.containsKey(userId));
    }

    /** Values are {@link com.cydetec.sdk.im.net.response.AccountInfo}. */
    public Map getSystemUserIdMap() {
        return mSystemUserIdMap;
    }

    public Map getFoldedUseIdMap() {
        return mFoldedUserIdMap;
    }

    public void putOfficialAccount(String accountId, Object detail) {
        mOfficialIdMap.put(accountId, detail);
    }

    public void setFolded(String accountId, boolean folded) {
        if (folded) {
            mFoldedUserIdMap.put(accountId, Boolean.TRUE);
        } else {
            mFoldedUserIdMap.remove(accountId);
        }
    }
}
