/*
 * Maps NetworkDevice entities to the NETWORK_DEVICE table for greenDAO: seven columns, the row id
 * and six text fields, in a fixed order. That order governs every method. Properties gives each
 * column its ordinal, createTable lists the columns, bindValues binds them at one-based positions,
 * and readEntity reads them at zero-based cursor offsets. Null fields stay unbound when writing
 * and come back as null when reading. After an insert the new row id is written into the entity,
 * so later updates and deletes find the row by that key.
 */
package com.master.keywifi.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NETWORK_DEVICE".
 */
public class NetworkDeviceDao extends AbstractDao<NetworkDevice, Long> {

    public static final String TABLENAME = "NETWORK_DEVICE";

    /**
     * Properties of entity NetworkDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key, stored in "_id", the column name Android cursor adapters
         * expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MacAddress = new Property(1, String.class, "macAddress", false, "MAC_ADDRESS");
        public final static Property DeviceName = new Property(2, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property DeviceAssignedName = new Property(3, String.class, "deviceAssignedName", false, "DEVICE_ASSIGNED_NAME");
        public final static Property IpAddress = new Property(4, String.class, "ipAddress", false, "IP_ADDRESS");
        public final static Property VendorName = new Property(5, String.class, "vendorName", false, "VENDOR_NAME");
        public final static Property WifiName = new Property(6, String.class, "wifiName", false, "WIFI_NAME");
    }

    public NetworkDeviceDao(DaoConfig config) {
        super(config);
    }

    public NetworkDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so an insert with a null id gets a new
        // one.
        db.execSQL("CREATE TABLE " + constraint + "\"NETWORK_DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAC_ADDRESS\" TEXT," + // 1: macAddress
                "\"DEVICE_NAME\" TEXT," + // 2: deviceName
                "\"DEVICE_ASSIGNED_NAME\" TEXT," + // 3: deviceAssignedName
                "\"IP_ADDRESS\" TEXT," + // 4: ipAddress
                "\"VENDOR_NAME\" TEXT," + // 5: vendorName
                "\"WIFI_NAME\" TEXT);"); // 6: wifiName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS this throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NETWORK_DEVICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NetworkDevice entity) {
        // The statement is reused across entities; clearing first makes any field left unbound
        // below NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based, so the column with ordinal n is bound at n + 1.
            stmt.bindLong(1, id);
        }

        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(2, macAddress);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }

        String deviceAssignedName = entity.getDeviceAssignedName();
        if (deviceAssignedName != null) {
            stmt.bindString(4, deviceAssignedName);
        }

        String ipAddress = entity.getIpAddress();
        if (ipAddress != null) {
            stmt.bindString(5, ipAddress);
        }

        String vendorName = entity.getVendorName();
        if (vendorName != null) {
            stmt.bindString(6, vendorName);
        }

        String wifiName = entity.getWifiName();
        if (wifiName != null) {
            stmt.bindString(7, wifiName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which lets several entities
        // share one cursor row; column n sits at offset + n.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NetworkDevice readEntity(Cursor cursor, int offset) {
        // The argument order follows the column ordinals, so any change to the column set must
        // change createTable, bindValues and both readEntity methods together.
        NetworkDevice entity = new NetworkDevice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // macAddress
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceAssignedName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ipAddress
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // vendorName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // wifiName
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NetworkDevice entity, int offset) {
        // Refreshes an existing entity in place, setting null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMacAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceAssignedName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIpAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVendorName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWifiName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NetworkDevice entity, long rowId) {
        // rowId equals _id because that column is the rowid; without this step the entity would
        // keep a null id after the insert.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NetworkDevice entity) {
        // A null entity gives a null key rather than failing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Entities of this table can be updated by their key.
        return true;
    }

}
