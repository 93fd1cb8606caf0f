/*
 * Maps Reciever objects to the Reciever SQLite table for greenDAO. createTable and dropTable
 * manage the schema; bindValues writes an entity into a prepared statement, readEntity and readKey
 * read a cursor row back, and updateKeyAfterInsert stores the new row id on the entity. Positions
 * must agree across all of them: statement parameters run 1 to 10, cursor columns offset+0 to
 * offset+9 and Properties ordinals 0 to 9, each in the order id, shipperId, telephone, address,
 * lat, lon, recieverName, strArea, districtId, recieverId, so a new column has to be added to each
 * in step.
 */
package com.jalrator.hyt.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** Reciever's DAO. */
public class RecieverDao extends AbstractDao<Reciever, Long> {

    /**
     * Used by dropTable; createTable spells the same name literally, so the two must change
     * together.
     */
    public static final String TABLENAME = "Reciever";


    public RecieverDao(DaoConfig config) {
        super(config);
    }

    public RecieverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so inserting with _id left
        // NULL makes the database generate the key.
        db.execSQL("CREATE TABLE " + constraint + "\"Reciever\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + //
                "\"shipperId\" TEXT NOT NULL ," + //
                "\"telephone\" TEXT," + //
                "\"address\" TEXT," + //
                "\"lat\" TEXT," + //
                "\"lon\" TEXT," + //
                "\"recieverName\" TEXT," + //
                "\"strArea\" TEXT," + //
                "\"districtId\" TEXT," + //
                "\"recieverId\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Reciever entity) {
        // The statement is reused between entities, so old bindings are cleared first; a field
        // skipped below because it is null then goes in as NULL rather than the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, letting SQLite assign the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // shipperId is bound without a null check and its column is NOT NULL, so it must be set
        // before saving.
        stmt.bindString(2, entity.getShipperId());

        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(3, telephone);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }
 
        String lat = entity.getLat();
        if (lat != null) {
            stmt.bindString(5, lat);
        }
 
        String lon = entity.getLon();
        if (lon != null) {
            stmt.bindString(6, lon);
        }
 
        String recieverName = entity.getRecieverName();
        if (recieverName != null) {
            stmt.bindString(7, recieverName);
        }
        String strArea=entity.getStrArea();
        if (strArea != null) {
            stmt.bindString(8, strArea);
        }

        String districtId=entity.getDistrictId();
        if (districtId != null) {
            stmt.bindString(9, districtId);
        }

        String recieverId=entity.getRecieverId();
        if (recieverId != null) {
            stmt.bindString(10, recieverId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the slice starting at offset; a NULL column
        // yields null instead of the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public Reciever readEntity(Cursor cursor, int offset) {
        // Builds a new entity from ten consecutive columns beginning at offset, so the entity's
        // columns can sit after others in a wider row; getString yields null for NULL columns.
        Reciever entity = new Reciever( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // shipperId
            cursor.getString(offset + 2), // telephone
            cursor.getString(offset + 3), // address
            cursor.getString(offset + 4), // lat
            cursor.getString(offset + 5), // lon
            cursor.getString(offset + 6), // recieverName
            cursor.getString(offset + 7), // strArea
            cursor.getString(offset + 8), // districtId
            cursor.getString(offset + 9) // recieverId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Reciever entity, int offset) {
        // Overwrites every field of an existing instance from the same column layout, refreshing
        // it in place instead of allocating a new entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShipperId(cursor.getString(offset + 1));
        entity.setTelephone(cursor.getString(offset + 2));
        entity.setAddress(cursor.getString(offset + 3));
        entity.setLat(cursor.getString(offset + 4));
        entity.setLon(cursor.getString(offset + 5));
        entity.setRecieverName(cursor.getString(offset + 6));
        entity.setStrArea(cursor.getString(offset + 7));
        entity.setDistrictId(cursor.getString(offset + 8));
        entity.setRecieverId(cursor.getString(offset + 9));
    }
     
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Reciever entity, long rowId) {
        // rowId is what SQLite returned for the insert; because _id aliases the rowid it is the
        // primary key, and storing it lets later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Reciever entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base DAO to update existing rows from changed entities.
        return true;
    }
    
    /** Properties of entity Reciever.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the cursor column offset used in readEntity; the boolean marks the
         * primary key and the last argument is the column name.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property shipperId = new Property(1, String.class, "shipperId", false, "shipperId");
        public final static Property telephone = new Property(2, String.class, "telephone", false, "telephone");
        public final static Property address = new Property(3, String.class, "address", false, "address");
        public final static Property lat = new Property(4, String.class, "lat", false, "lat");
        public final static Property lon = new Property(5, String.class, "lon", false, "lon");
        public final static Property recieverName = new Property(6, String.class, "recieverName", false, "recieverName");
        public final static Property strArea = new Property(7, String.class, "strArea", false, "strArea");
        public final static Property districtId = new Property(8, String.class, "districtId", false, "districtId");
        public final static Property recieverId = new Property(9, String.class, "recieverId", false, "recieverId");
    }

}
