/*
 * Builds one greenDAO session over a SQLite database that owns the Reciever and FocusShipper DAOs.
 * The constructor clones each DAO's config from the shared map, gives the clone an identity scope
 * of the requested type, then creates the DAO and registers it against its entity class so the
 * base session can route generic calls to it. clear() empties both identity scopes, and the static
 * getDaoSession opens a writable database for the application and returns a fresh session on it.
 */
package com.jalrator.hyt.dao;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs and their identity scopes.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig recieverDaoConfig;
    private final RecieverDao recieverDao;

    private final DaoConfig focusShipperDaoConfig;
    private final FocusShipperDao focusShipperDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps the identity scope set up here private to this session rather than on
        // the config shared through the map; a missing map entry throws a NullPointerException
        // here.
        recieverDaoConfig = daoConfigMap.get(RecieverDao.class).clone();
        recieverDaoConfig.initIdentityScope(type);

        recieverDao = new RecieverDao(recieverDaoConfig, this);

        registerDao(Reciever.class, recieverDao);

        focusShipperDaoConfig = daoConfigMap.get(FocusShipperDao.class).clone();
        focusShipperDaoConfig.initIdentityScope(type);

        focusShipperDao = new FocusShipperDao(focusShipperDaoConfig, this);

        registerDao(FocusShipper.class, focusShipperDao);
    }
    
    /**
     * Drops the cached entity instances of both DAOs so later loads read from the database again;
     * stored rows are untouched.
     */
    public void clear() {
        recieverDaoConfig.getIdentityScope().clear();
        focusShipperDaoConfig.getIdentityScope().clear();

    }

    public RecieverDao getRecieverDao() {
        return recieverDao;
    }

    public FocusShipperDao getFocusShipperDao() {
        return focusShipperDao;
    }

    /**
     * Each call opens a new helper on a database named after the package and creates a new
     * session, so entities cached in one returned session are not shared with another.
     */
    public static DaoSession getDaoSession(Application application)
    {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(application, application.getPackageName(), null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
}
