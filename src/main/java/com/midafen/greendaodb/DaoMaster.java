/*
 * Creates and drops the one table that TblLocationMasterDao defines, registers that DAO at schema
 * version 1, and gives out DaoSessions built from the master's database and DAO configs.
 * OpenHelper creates the tables only when the database file is first made. DevOpenHelper handles
 * any version change by dropping every table and creating it again, so all stored rows are lost.
 */
package com.midafen.greendaodb;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's greenDAO schema: creates the tables and hands out sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        TblLocationMasterDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        TblLocationMasterDao.dropTable(db, ifExists);
    }

    /**
     * Registers the single DAO class so daoConfigMap holds its config, which each new session is
     * then given.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TblLocationMasterDao.class);
    }

    public DaoSession newSession() {
        // Session scope: within one session, an entity loaded twice by the same key comes back as
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database and creates the tables on first use.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because onCreate runs only on a new database, where no table exists
            // yet.
            createAllTables(db, false);
        }
    }

    /**
     * Drops and recreates all tables when the schema version changes.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops every table along with its rows, with ifExists true so a missing table does
            // not stop the upgrade, and then recreates the tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
