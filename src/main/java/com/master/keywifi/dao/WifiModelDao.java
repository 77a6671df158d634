/*
 * Maps WifiModel objects to rows of the WIFI_MODEL table through greenDAO's AbstractDao: sixteen
 * columns, from the _id key through the SSID, MAC address, signal level, flags, password,
 * coordinates and place names. bindValues writes a model's fields into a statement and the
 * readEntity methods rebuild a model from a cursor row. Both use the order fixed by the Properties
 * ordinals and the CREATE TABLE text, so a column added anywhere must be added at the same
 * position in all four. Booleans are stored as INTEGER 1 or 0, and a null field in either
 * direction stays null.
 */
package com.master.keywifi.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "WIFI_MODEL".
 */
public class WifiModelDao extends AbstractDao<WifiModel, Long> {

    public static final String TABLENAME = "WIFI_MODEL";

    /**
     * Properties of entity WifiModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name. WifiModel builds its queries from these, such as MacAddress in load and Password
         * and UploadedOnServer in loadAllNotUploaded. The ordinal is also the offset readEntity
         * adds for that column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SSID = new Property(1, String.class, "SSID", false, "SSID");
        public final static Property MacAddress = new Property(2, String.class, "macAddress", false, "MAC_ADDRESS");
        public final static Property Level = new Property(3, Integer.class, "level", false, "LEVEL");
        public final static Property Scanned = new Property(4, Boolean.class, "scanned", false, "SCANNED");
        public final static Property Capability = new Property(5, String.class, "capability", false, "CAPABILITY");
        public final static Property Password = new Property(6, String.class, "password", false, "PASSWORD");
        public final static Property UploadedOnServer = new Property(7, Boolean.class, "uploadedOnServer", false, "UPLOADED_ON_SERVER");
        public final static Property Blocked = new Property(8, Boolean.class, "blocked", false, "BLOCKED");
        public final static Property Latitude = new Property(9, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(10, Double.class, "longitude", false, "LONGITUDE");
        public final static Property CountryName = new Property(11, String.class, "countryName", false, "COUNTRY_NAME");
        public final static Property AdminArea = new Property(12, String.class, "adminArea", false, "ADMIN_AREA");
        public final static Property SubAdminArea = new Property(13, String.class, "subAdminArea", false, "SUB_ADMIN_AREA");
        public final static Property LocalityName = new Property(14, String.class, "localityName", false, "LOCALITY_NAME");
        public final static Property SubLocalityName = new Property(15, String.class, "subLocalityName", false, "SUB_LOCALITY_NAME");
    }

    public WifiModelDao(DaoConfig config) {
        super(config);
    }

    public WifiModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite has no boolean type, so SCANNED, UPLOADED_ON_SERVER and BLOCKED are INTEGER
        // columns, and the coordinates are REAL. No column except _id has a constraint, so
        // MAC_ADDRESS is not unique here; WifiModel.insert looks up the MAC before inserting.
        db.execSQL("CREATE TABLE " + constraint + "\"WIFI_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SSID\" TEXT," + // 1: SSID
                "\"MAC_ADDRESS\" TEXT," + // 2: macAddress
                "\"LEVEL\" INTEGER," + // 3: level
                "\"SCANNED\" INTEGER," + // 4: scanned
                "\"CAPABILITY\" TEXT," + // 5: capability
                "\"PASSWORD\" TEXT," + // 6: password
                "\"UPLOADED_ON_SERVER\" INTEGER," + // 7: uploadedOnServer
                "\"BLOCKED\" INTEGER," + // 8: blocked
                "\"LATITUDE\" REAL," + // 9: latitude
                "\"LONGITUDE\" REAL," + // 10: longitude
                "\"COUNTRY_NAME\" TEXT," + // 11: countryName
                "\"ADMIN_AREA\" TEXT," + // 12: adminArea
                "\"SUB_ADMIN_AREA\" TEXT," + // 13: subAdminArea
                "\"LOCALITY_NAME\" TEXT," + // 14: localityName
                "\"SUB_LOCALITY_NAME\" TEXT);"); // 15: subLocalityName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIFI_MODEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WifiModel entity) {
        // The statement is reused, so clearing first makes each null field below go in as SQL NULL
        // rather than keep the previous model's value. An update therefore writes NULL over any
        // field the model has left null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter numbers start at 1, one above the Properties ordinal: id is parameter 1,
            // subLocalityName is 16.
            stmt.bindLong(1, id);
        }

        String SSID = entity.getSSID();
        if (SSID != null) {
            stmt.bindString(2, SSID);
        }

        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(3, macAddress);
        }

        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(4, level);
        }

        Boolean scanned = entity.getScanned();
        if (scanned != null) {
            // true is bound as 1 and false as 0; a null flag is left unbound and stored as NULL,
            // which is distinct from false.
            stmt.bindLong(5, scanned ? 1L: 0L);
        }

        String capability = entity.getCapability();
        if (capability != null) {
            stmt.bindString(6, capability);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(7, password);
        }

        Boolean uploadedOnServer = entity.getUploadedOnServer();
        if (uploadedOnServer != null) {
            stmt.bindLong(8, uploadedOnServer ? 1L: 0L);
        }

        Boolean blocked = entity.getBlocked();
        if (blocked != null) {
            stmt.bindLong(9, blocked ? 1L: 0L);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Coordinates are bound only when present. A row missing either one is skipped by
            // WifiModel.loadAllWifiWithDistance, which asks for both to be not null.
            stmt.bindDouble(10, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(11, longitude);
        }

        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(12, countryName);
        }

        String adminArea = entity.getAdminArea();
        if (adminArea != null) {
            stmt.bindString(13, adminArea);
        }

        String subAdminArea = entity.getSubAdminArea();
        if (subAdminArea != null) {
            stmt.bindString(14, subAdminArea);
        }

        String localityName = entity.getLocalityName();
        if (localityName != null) {
            stmt.bindString(15, localityName);
        }

        String subLocalityName = entity.getSubLocalityName();
        if (subLocalityName != null) {
            stmt.bindString(16, subLocalityName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column holding this model's id; the other columns follow it in
        // ordinal order.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public WifiModel readEntity(Cursor cursor, int offset) {
        WifiModel entity = new WifiModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WifiModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSSID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMacAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A NULL level comes back as null, which WifiModel.compareTo ranks as the weakest signal.
        entity.setLevel(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        // Any non-zero stored value reads as true and 0 as false. A NULL stays null, which
        // WifiModel.isScanned reports as false.
        entity.setScanned(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setCapability(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPassword(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUploadedOnServer(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setBlocked(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setLatitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setLongitude(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setCountryName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAdminArea(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSubAdminArea(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLocalityName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSubLocalityName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WifiModel entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the SQLite row id is the id. WifiModel.insert sets id to
        // null before inserting, so this is where a new row's id reaches the model.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(WifiModel entity) {
        // A null model gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // WifiModel.insert calls update on a model carrying the stored row's id, which this DAO
        // allows.
        return true;
    }

}
