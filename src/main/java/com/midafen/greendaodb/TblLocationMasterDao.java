/*
 * Maps location entities to the TBL_LOCATION_MASTER table for greenDAO. createTable and dropTable
 * issue the schema SQL. bindValues copies an entity into a prepared statement with 1-based
 * parameters, while readKey and both readEntity methods read cursor columns from an offset in the
 * same order as Properties. The key is the entity's own integer id: after insert the DAO keeps
 * that id rather than the row id, and hasKey reports whether one is set.
 */
package com.midafen.greendaodb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TBL_LOCATION_MASTER".
 */
public class TblLocationMasterDao extends AbstractDao<TblLocationMaster, Integer> {

    /**
     * This is the name without quotes; the SQL in createTable and dropTable writes it quoted.
     */
    public static final String TABLENAME = "TBL_LOCATION_MASTER";

    /**
     * Properties of entity TblLocationMaster.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position, which matches the cursor offset
         * used in readEntity; Id is the only one flagged as primary key.
         */
        public final static Property Id = new Property(0, Integer.class, "id", true, "ID");
        public final static Property Latitude = new Property(1, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Date = new Property(3, Long.class, "date", false, "DATE");
        public final static Property LocationDiffByHaversine = new Property(4, Double.class, "locationDiffByHaversine", false, "LOCATION_DIFF_BY_HAVERSINE");
        public final static Property LocationDiffByInverse = new Property(5, Double.class, "locationDiffByInverse", false, "LOCATION_DIFF_BY_INVERSE");
        public final static Property LocationDiffByAndroid = new Property(6, Double.class, "locationDiffByAndroid", false, "LOCATION_DIFF_BY_ANDROID");
    }


    /**
     * Builds a DAO with no session; DaoSession itself uses the two-argument constructor.
     */
    public TblLocationMasterDao(DaoConfig config) {
        super(config);
    }
    
    public TblLocationMasterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "TBL_LOCATION_MASTER" (...), so calling it when the table exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, so in SQLite it aliases the rowid, and inserting a
        // NULL id lets SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "\"TBL_LOCATION_MASTER\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LATITUDE\" REAL," + // 1: latitude
                "\"LONGITUDE\" REAL," + // 2: longitude
                "\"DATE\" INTEGER," + // 3: date
                "\"LOCATION_DIFF_BY_HAVERSINE\" REAL," + // 4: locationDiffByHaversine
                "\"LOCATION_DIFF_BY_INVERSE\" REAL," + // 5: locationDiffByInverse
                "\"LOCATION_DIFF_BY_ANDROID\" REAL);"); // 6: locationDiffByAndroid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TBL_LOCATION_MASTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TblLocationMaster entity) {
        // Clearing first matters because a null field is skipped rather than bound; without the
        // clear, a reused statement would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Integer id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based, so column 0 (ID) binds at 1 and column 6 binds at 7.
            stmt.bindLong(1, id);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(2, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(3, longitude);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date);
        }
 
        Double locationDiffByHaversine = entity.getLocationDiffByHaversine();
        if (locationDiffByHaversine != null) {
            stmt.bindDouble(5, locationDiffByHaversine);
        }
 
        Double locationDiffByInverse = entity.getLocationDiffByInverse();
        if (locationDiffByInverse != null) {
            stmt.bindDouble(6, locationDiffByInverse);
        }
 
        Double locationDiffByAndroid = entity.getLocationDiffByAndroid();
        if (locationDiffByAndroid != null) {
            stmt.bindDouble(7, locationDiffByAndroid);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement version, for greenDAO's path that works on
     * the Android SQLiteStatement directly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TblLocationMaster entity) {
        stmt.clearBindings();
 
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(2, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(3, longitude);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date);
        }
 
        Double locationDiffByHaversine = entity.getLocationDiffByHaversine();
        if (locationDiffByHaversine != null) {
            stmt.bindDouble(5, locationDiffByHaversine);
        }
 
        Double locationDiffByInverse = entity.getLocationDiffByInverse();
        if (locationDiffByInverse != null) {
            stmt.bindDouble(6, locationDiffByInverse);
        }
 
        Double locationDiffByAndroid = entity.getLocationDiffByAndroid();
        if (locationDiffByAndroid != null) {
            stmt.bindDouble(7, locationDiffByAndroid);
        }
    }

    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so with offset 0 the key
        // is column 0; a NULL ID comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TblLocationMaster readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a NULL becomes null in the entity instead of
        // a primitive number.
        TblLocationMaster entity = new TblLocationMaster( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // latitude
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // longitude
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // locationDiffByHaversine
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // locationDiffByInverse
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6) // locationDiffByAndroid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TblLocationMaster entity, int offset) {
        // Refills an existing entity in place, using the same column order and null handling as
        // the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setLatitude(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLocationDiffByHaversine(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setLocationDiffByInverse(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setLocationDiffByAndroid(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Integer updateKeyAfterInsert(TblLocationMaster entity, long rowId) {
        // The SQLite rowId is ignored; the key reported after insert is whatever id the entity
        // already holds.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public Integer getKey(TblLocationMaster entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TblLocationMaster entity) {
        // Unlike getKey, this dereferences entity directly, so a null entity throws
        // NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
