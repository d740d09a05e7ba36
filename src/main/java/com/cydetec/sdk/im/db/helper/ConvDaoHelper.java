/*
 * Reads and writes conversation rows through the current DAO session and converts rows into
 * ConvBean. saveConv merges a server conversation into the row with the same conversation id, and
 * creates a row if none exists.
 */
package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.ConvDao;

import java.util.List;

public class ConvDaoHelper {

    /**
     * The DAO is fetched on every call, so it throws IllegalStateException when no database is
     * open.
     */
    private ConvDao getConvDao() {
        return DaoSessionHelper.getInstance().getDaoSession().getConvDao();
    }

    public Conv getConv(long convId) {
        // unique() answers null when no row matches and throws when more than one row does.
        return getConvDao().queryBuilder().where(ConvDao.Properties.ConvId.eq(convId)).unique();
    }

    public List<Conv> getConvList() {
        return getConvDao().loadAll();
    }

    /** Stores the server's view of a conversation, keeping what only this device knows (latest message). */
    public Conv saveConv(ConvBean bean) {
        Conv conv = getConv(bean.convId);
        if (conv == null) {
            conv = new Conv();
            conv.setConvId(bean.convId);
        }
        conv.setConvType(bean.convType);
        conv.setName(bean.name);
        conv.setAvatarUrl(bean.avatarUrl);
        conv.setStickyTopStatus(bean.stickyTopStatus);
        conv.setDisturbStatus(bean.disturbStatus);
        conv.setUnReadCount(bean.unReadCount);
        conv.setReadedMsgId(bean.readedMsgId);
        // Replaces the row with the same key, or inserts a new one.
        getConvDao().insertOrReplace(conv);
        return conv;
    }

    public void updateConv(Conv conv) {
        getConvDao().update(conv);
    }

    /**
     * An unknown id does nothing.
     */
    public void deleteConv(long convId) {
        Conv conv = getConv(convId);
        if (conv != null) {
            getConvDao().delete(conv);
        }
    }

    /**
     * latestMsg is not set here, so it stays null.
     */
    public static ConvBean toConvBean(Conv conv) {
        ConvBean bean = new ConvBean();
        bean.convId = conv.getConvId();
        bean.convType = conv.getConvType();
        bean.name = conv.getName();
        bean.avatarUrl = conv.getAvatarUrl();
        bean.stickyTopStatus = conv.getStickyTopStatus();
        bean.disturbStatus = conv.getDisturbStatus();
        bean.unReadCount = conv.getUnReadCount();
        bean.readedMsgId = conv.getReadedMsgId();
        return bean;
    }
}
