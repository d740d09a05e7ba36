package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.Collections;
import java.util.List;

public class MsgDaoHelper {

    private MsgDao getMsgDao() {
        return DaoSessionHelper.getInstance().getDaoSession().getMsgDao();
    }

    /**
     * Stores a message: a row already known by its local id, local row id or server id is updated in place, any
     * other is inserted. The stored row is returned.
     */
    public Msg saveMsg(Msg msg) {
        Msg stored = findStored(msg);
        if (stored == null) {
            msg.setId(null);
            getMsgDao().insert(msg);
            return msg;
        }
        msg.setId(stored.getId());
        if (msg.getLocalMsgId() == null) {
            msg.setLocalMsgId(stored.getLocalMsgId());
        }
        if (msg.getFilePath() == null) {
            msg.setFilePath(stored.getFilePath());
        }
        getMsgDao().update(msg);
        return msg;
    }

    private Msg findStored(Msg msg) {
        if (msg.getId() != null) {
            Msg stored = getMsgDao().load(msg.getId());
            if (stored != null) {
                return stored;
            }
        }
        if (msg.getLocalMsgId() != null) {
            Msg stored = getMsgDao().queryBuilder().where(MsgDao.Properties.LocalMsgId.eq(msg.getLocalMsgId()))
                    .limit(1).unique();
            if (stored != null) {
                return stored;
            }
        }
        if (msg.getMsgId() != 0) {
            return getMsgDao().queryBuilder().where(MsgDao.Properties.MsgId.eq(msg.getMsgId())).limit(1).unique();
        }
        return null;
    }

    /**
     * The conversation's messages, oldest first: the newest count (all when count is 0) of those the server
     * numbered below beforeMsgId (no bound when it is 0), with the ones still unsent when there is no bound
     * or the bound lies past the newest numbered one.
     */
    public List<Msg> getMsgList(long convId, int count, long beforeMsgId) {
        QueryBuilder<Msg> qb = getMsgDao().queryBuilder().where(MsgDao.Properties.ConvId.eq(convId));
        if (beforeMsgId > 0 && beforeMsgId <= getLatestMsgId(convId)) {
            qb.where(MsgDao.Properties.MsgId.gt(0), MsgDao.Properties.MsgId.lt(beforeMsgId));
        }
        qb.orderDesc(MsgDao.Properties.SendTime, MsgDao.Properties.Id);
        if (count > 0) {
            qb.limit(count);
        }
        List<Msg> list = qb.list();
        Collections.reverse(list);
        return list;
    }

    public long getLatestMsgId(long convId) {
        Msg latest = getMsgDao().queryBuilder().where(MsgDao.Properties.ConvId.eq(convId))
                .orderDesc(MsgDao.Properties.MsgId).limit(1).unique();
        return latest != null ? latest.getMsgId() : 0;
    }

    public void deleteConvMsgs(long convId) {
        getMsgDao().queryBuilder().where(MsgDao.Properties.ConvId.eq(convId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        DaoSessionHelper.getInstance().getDaoSession().clear();
    }
}
