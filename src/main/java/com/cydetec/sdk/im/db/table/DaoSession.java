/*
 * Holds one DAO per entity for a single greenDAO session over one database. The constructor clones
 * each config from the master's map so this session gets its own identity scope, builds each DAO
 * on its config, and registers it against its entity class for the session's generic entity
 * operations. clear() empties all eight identity caches, so later loads build fresh objects from
 * the database instead of returning cached ones.
 */
package com.cydetec.sdk.im.db.table;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are private copies for this session; their identity scopes are what clear() resets.
     */
    private final DaoConfig convDaoConfig;
    private final DaoConfig msgDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig followTagDaoConfig;
    private final DaoConfig followMemberDaoConfig;
    private final DaoConfig convMemberDaoConfig;
    private final DaoConfig msgCardConfigDaoConfig;
    private final DaoConfig draftDaoConfig;

    private final ConvDao convDao;
    private final MsgDao msgDao;
    private final UserDao userDao;
    private final FollowTagDao followTagDao;
    private final FollowMemberDao followMemberDao;
    private final ConvMemberDao convMemberDao;
    private final MsgCardConfigDao msgCardConfigDao;
    private final DraftDao draftDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config untouched, so two sessions never share cached
        // entities. The type passed in decides how this copy caches entities.
        convDaoConfig = daoConfigMap.get(ConvDao.class).clone();
        convDaoConfig.initIdentityScope(type);

        msgDaoConfig = daoConfigMap.get(MsgDao.class).clone();
        msgDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        followTagDaoConfig = daoConfigMap.get(FollowTagDao.class).clone();
        followTagDaoConfig.initIdentityScope(type);

        followMemberDaoConfig = daoConfigMap.get(FollowMemberDao.class).clone();
        followMemberDaoConfig.initIdentityScope(type);

        convMemberDaoConfig = daoConfigMap.get(ConvMemberDao.class).clone();
        convMemberDaoConfig.initIdentityScope(type);

        msgCardConfigDaoConfig = daoConfigMap.get(MsgCardConfigDao.class).clone();
        msgCardConfigDaoConfig.initIdentityScope(type);

        draftDaoConfig = daoConfigMap.get(DraftDao.class).clone();
        draftDaoConfig.initIdentityScope(type);

        // Scopes must be set before the DAOs are built, because each DAO takes its identity scope
        // from its config when it is constructed.
        convDao = new ConvDao(convDaoConfig, this);
        msgDao = new MsgDao(msgDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        followTagDao = new FollowTagDao(followTagDaoConfig, this);
        followMemberDao = new FollowMemberDao(followMemberDaoConfig, this);
        convMemberDao = new ConvMemberDao(convMemberDaoConfig, this);
        msgCardConfigDao = new MsgCardConfigDao(msgCardConfigDaoConfig, this);
        draftDao = new DraftDao(draftDaoConfig, this);

        // Mapping entity classes to DAOs lets the inherited generic methods, such as insert or
        // delete on an entity object, find the right DAO by the object's class.
        registerDao(Conv.class, convDao);
        registerDao(Msg.class, msgDao);
        registerDao(User.class, userDao);
        registerDao(FollowTag.class, followTagDao);
        registerDao(FollowMember.class, followMemberDao);
        registerDao(ConvMember.class, convMemberDao);
        registerDao(MsgCardConfig.class, msgCardConfigDao);
        registerDao(Draft.class, draftDao);
    }
    
    /**
     * Objects handed out earlier stay valid but are no longer tracked, so a later load of the same
     * key builds a new instance.
     */
    public void clear() {
        convDaoConfig.clearIdentityScope();
        msgDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        followTagDaoConfig.clearIdentityScope();
        followMemberDaoConfig.clearIdentityScope();
        convMemberDaoConfig.clearIdentityScope();
        msgCardConfigDaoConfig.clearIdentityScope();
        draftDaoConfig.clearIdentityScope();
    }

    public ConvDao getConvDao() {
        return convDao;
    }

    public MsgDao getMsgDao() {
        return msgDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public FollowTagDao getFollowTagDao() {
        return followTagDao;
    }

    public FollowMemberDao getFollowMemberDao() {
        return followMemberDao;
    }

    public ConvMemberDao getConvMemberDao() {
        return convMemberDao;
    }

    public MsgCardConfigDao getMsgCardConfigDao() {
        return msgCardConfigDao;
    }

    public DraftDao getDraftDao() {
        return draftDao;
    }

}
