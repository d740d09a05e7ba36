/*
 * Keeps one cached card per conversation and message. saveMsgCardConfig looks the row up with
 * getMsgCardConfig and creates it only when none is stored. It then copies the card's fields onto
 * the row and writes it back, so repeated saves overwrite that row rather than pile up new ones.
 */
package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.db.table.MsgCardConfigDao;

public class MsgCardConfigDaoHelper {

    private MsgCardConfigDao getMsgCardConfigDao() {
        return DaoSessionHelper.getInstance().getDaoSession().getMsgCardConfigDao();
    }

    /**
     * Returns null when nothing is stored; the limit of one keeps unique() from throwing if the
     * pair was ever stored twice.
     */
    public MsgCardConfig getMsgCardConfig(long convId, long msgId) {
        return getMsgCardConfigDao().queryBuilder().where(MsgCardConfigDao.Properties.ConvId.eq(convId),
                MsgCardConfigDao.Properties.MsgId.eq(msgId)).limit(1).unique();
    }

    /** Stores the card fetched for a message, with the time (server clock) it was fetched. */
    public void saveMsgCardConfig(long convId, long msgId, String scheme, UniversalCardBean card, long updateTime) {
        MsgCardConfig config = getMsgCardConfig(convId, msgId);
        if (config == null) {
            config = new MsgCardConfig();
            config.setConvId(convId);
            config.setMsgId(msgId);
        }
        config.setScheme(scheme);
        // The card is read without a null check, so callers pass one they have fetched.
        config.setCardId(card.cardID);
        config.setExpiresTime(card.expiresTime);
        config.setUndateTime(updateTime);
        config.setForwardable(card.forwardable);
        config.setWithdraw(card.withdraw);
        config.setNativeScheme(card.nativeScheme);
        config.setWebScheme(card.webScheme);
        // uiModel is kept as its toString text, and a missing model stays null rather than
        // becoming the text "null".
        config.setUiModel(card.uiModel != null ? card.uiModel.toString() : null);
        getMsgCardConfigDao().insertOrReplace(config);
    }
}
