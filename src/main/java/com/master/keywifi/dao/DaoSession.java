/*
 * Builds greenDAO data access objects for the WifiModel, User and NetworkDevice entities over one
 * database. For each entity, the constructor clones that entity's config from the shared map and
 * gives the clone an identity scope of the requested type. It then creates the DAO and registers
 * it under its entity class. clear empties those three identity scopes.
 */
package com.master.keywifi.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig wifiModelDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig networkDeviceDaoConfig;

    private final WifiModelDao wifiModelDao;
    private final UserDao userDao;
    private final NetworkDeviceDao networkDeviceDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here private to this session instead of changing
        // the shared config in the map. The map must hold all three DAO classes, or get returns
        // null before clone is called.
        wifiModelDaoConfig = daoConfigMap.get(WifiModelDao.class).clone();
        wifiModelDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        networkDeviceDaoConfig = daoConfigMap.get(NetworkDeviceDao.class).clone();
        networkDeviceDaoConfig.initIdentityScope(type);

        wifiModelDao = new WifiModelDao(wifiModelDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        networkDeviceDao = new NetworkDeviceDao(networkDeviceDaoConfig, this);

        // Registration lets the base session's generic entity methods find the right DAO from an
        // entity's class.
        registerDao(WifiModel.class, wifiModelDao);
        registerDao(User.class, userDao);
        registerDao(NetworkDevice.class, networkDeviceDao);
    }
    
    /**
     * Drops the entity instances held in each scope, so later loads come from the database instead
     * of returning objects cached earlier.
     */
    public void clear() {
        wifiModelDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        networkDeviceDaoConfig.getIdentityScope().clear();
    }

    public WifiModelDao getWifiModelDao() {
        return wifiModelDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public NetworkDeviceDao getNetworkDeviceDao() {
        return networkDeviceDao;
    }

}
