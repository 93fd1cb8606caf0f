/*
 * greenDAO mapping between FocusShipper objects and their table, with column 0 as the _id key and
 * column 1 as shipperId. Writes bind both values by position; reads take an offset, so the same
 * code works when these columns sit inside a wider cursor. An insert without an id gets the new
 * row id written back to the entity.
 */
package com.jalrator.hyt.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** FocusShipper's DAO. */
public class FocusShipperDao extends AbstractDao<FocusShipper, Long> {

    public static final String TABLENAME = "FocusShipper";

    public FocusShipperDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists an existing table is left alone; without it, creating a table that
        // exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FocusShipper\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + //
                "\"shipperId\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FocusShipper entity) {
        // Bindings are cleared first because the statement is reused; a null field is then left
        // unbound and stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String shipperId = entity.getShipperId();
        if (shipperId != null) {
            stmt.bindString(2, shipperId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives null for a NULL _id instead of the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FocusShipper readEntity(Cursor cursor, int offset) {
        return new FocusShipper( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // shipperId
        );
    }

    @Override
    public void readEntity(Cursor cursor, FocusShipper entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShipperId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(FocusShipper entity, long rowId) {
        // Runs after an insert so the entity carries the key SQLite assigned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FocusShipper entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Properties of entity FocusShipper. */
    public static class Properties {
        /**
         * The ordinals match the column positions used in bindValues and readEntity: 0 for _id, 1
         * for shipperId.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property shipperId = new Property(1, String.class, "shipperId", false, "shipperId");
    }

}
