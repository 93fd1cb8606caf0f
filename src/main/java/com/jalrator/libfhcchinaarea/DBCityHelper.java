/*
 * Looks up China provinces, cities and districts in the bundled "city.db" SQLite asset and maps
 * each row into the Province, City and District models. create(Context) must run once before any
 * query, because every static method reads the shared singleton. Each query follows the same
 * cycle: DBAssetManager opens the asset database, its handle goes into instance.db, the SQL runs,
 * rows are copied into model objects, and then both are closed. All queries are synchronized on
 * the class, so two threads never share instance.db while it is open. List queries return an
 * ordered ArrayList; single lookups return a pre-built object that stays a placeholder when no row
 * matches.
 */
package com.jalrator.libfhcchinaarea;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrator.libfhcchinaarea.model.Area;
import com.jalrator.libfhcchinaarea.model.City;
import com.jalrator.libfhcchinaarea.model.District;
import com.jalrator.libfhcchinaarea.model.Province;

import java.util.ArrayList;

public class DBCityHelper {

    /**
     * Set once by create and dereferenced by every query, so calling a query before create throws
     * a NullPointerException.
     */
    private static DBCityHelper instance;

    /**
     * 创建数据实例
     * @param context 上下文
     */
    public static void create(Context context) {
        // Only the first call builds the helper; later calls, even with another Context, keep the
        // first Context and asset manager.
        if (instance == null) {
            instance = new DBCityHelper(context);
        }
    }

    private Context context;
    /**
     * Reassigned at the start of every query and closed at its end; the class-level lock is what
     * keeps one query from closing it under another.
     */
    private SQLiteDatabase db;
    private DBAssetManager dbm;

    private DBCityHelper(Context context) {
        this.context = context;
        dbm = new DBAssetManager(context, "city.db");
    }

    /**
     * 获取省份列表
     * @return ArrayList<? extends Area> Province，出错时为null
     */
    public synchronized static ArrayList<? extends Area> getProvince() {
        // The asset database is opened before its handle is read, and both are released again
        // after the rows are copied.
        instance.dbm.openAssetDatabase();
        instance.db = instance.dbm.getDatabase();
        ArrayList<Province> list = new ArrayList<Province>();
        try {

            // ifnull(sort,100000) gives rows with no sort value the key 100000, so with sorts 1, 2
            // and null the order is 1, 2, then the null row.
            String sql = "select * from tbl_code_province order by ifnull(sort,100000)";
            Cursor cursor = instance.db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int provinceID = cursor.getInt(cursor.getColumnIndex("provinceID"));
                String provinceName = cursor.getString(cursor.getColumnIndex("provinceName"));

                Province area = new Province(provinceID, provinceName);
                area.setPinYinAbbreviation(cursor.getString(cursor.getColumnIndex("pinYinAbbreviation")));
                area.setPinYinAll(cursor.getString(cursor.getColumnIndex("pinYinAll")));
                area.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                list.add(area);
            }
        } catch (Exception e) {
            // Any failure returns null rather than a partial list, so callers must check for null;
            // an empty table yields an empty list instead.
            return null;
		}
		instance.dbm.closeDatabase();
		instance.db.close();
        return list;
	}

	/**
     * 根据provinceId获取城市
	 * @param pcode 省份id
	 * @return ArrayList<? extends Area> City
	 */
    public synchronized static ArrayList<? extends Area> getCity(String pcode) {
		instance.dbm.openAssetDatabase();
		instance.db = instance.dbm.getDatabase();
        ArrayList<City> list = new ArrayList<>();
		try {
            // The province id is bound as a parameter; a province with no cities gives an empty
            // list.
            String sql = "select * from tbl_code_city where provinceID=?  order by ifnull(sort,100000)";
			Cursor cursor = instance.db.rawQuery(sql, new String[]{String.valueOf(pcode)});
			while (cursor.moveToNext()) {
				int cityId = cursor.getInt(cursor
						.getColumnIndex("cityID"));
				String cityName = cursor.getString(cursor
						.getColumnIndex("cityName"));
				int provinceId = cursor.getInt(cursor
						.getColumnIndex("provinceID"));
                int sort = cursor.getInt(cursor
                        .getColumnIndex("sort"));
				City area = new City(cityId, cityName);
				area.setProvinceId(provinceId);
                area.setSort(sort);
                area.setZipCode(cursor.getString(cursor.getColumnIndex("zipCode")));
				list.add(area);
			}
        } catch (Exception e) {
            // Same null-on-failure rule as the province list.
            return null;
		}
		instance.dbm.closeDatabase();
		instance.db.close();
		return list;
	}

	/**
	 * Unlike the province and city lists, failures here are logged and the rows read so far are
	 * returned, so the result is never null.
	 */
	public synchronized static ArrayList<? extends Area> getDistrict(String cityID) {

        ArrayList<District> list = new ArrayList<>();
		instance.dbm.openAssetDatabase();
		instance.db = instance.dbm.getDatabase();
		try {
			String sql = "select * from tbl_code_district where cityID=? order by ifnull(sort,100000)";
			Cursor cursor = instance.db.rawQuery(sql, new String[]{String.valueOf(cityID)});
			while (cursor.moveToNext()) {
				int districtID = cursor.getInt(cursor
						.getColumnIndex("districtID"));
				int provinceID = cursor.getInt(cursor
						.getColumnIndex("provinceID"));
				String districtName = cursor.getString(cursor.getColumnIndex("districtName"));
                int sort = cursor.getInt(cursor.getColumnIndex("sort"));
				District area = new District(districtID, districtName);
				area.setProvinceId(provinceID);
				// The city id comes from the argument rather than the column; a non-numeric
				// argument throws here on the first row, which ends the loop through the catch.
				area.setCityId(Integer.parseInt(cityID));
                area.setSort(sort);
				list.add(area);
			}
		} catch (Exception e) {
            Log.i("wer",e.toString());
		}
		instance.dbm.closeDatabase();
		instance.db.close();
		return list;
	}

	/**
	 * The Province is created with the requested id and an empty name, so an unknown id returns
	 * that placeholder; if several rows match, the last one read fills the fields.
	 */
	public synchronized static Province getProvince(int provinceID) {
		instance.dbm.openAssetDatabase();
		instance.db = instance.dbm.getDatabase();
		Province province = new Province(provinceID, "");
		try {
			String sql = "select * from tbl_code_province where provinceID='" + provinceID + "'";
			Cursor cursor = instance.db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String provinceName = cursor.getString(cursor
						.getColumnIndex("provinceName"));
				province.setProvinceName(provinceName);
                province.setPinYinAbbreviation(cursor.getString(cursor.getColumnIndex("pinYinAbbreviation")));
                province.setPinYinAll(cursor.getString(cursor.getColumnIndex("pinYinAll")));
                province.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
            }
		} catch (Exception e) {
            Log.i("wer",e.toString());
		}
		instance.dbm.closeDatabase();
		instance.db.close();
		return province;
		
	}
	/**
	 * Same placeholder pattern: an unmatched id returns City(cityID, "") with no other fields set.
	 */
	public synchronized static City getCity(int cityID) {
		instance.dbm.openAssetDatabase();
		instance.db = instance.dbm.getDatabase();
		City city = new City(cityID,"");
		try {
			String sql = "select * from tbl_code_city where cityID='" + cityID + "'";
			Cursor cursor = instance.db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				city.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
				city.setZipCode(cursor.getString(cursor.getColumnIndex("zipCode")));
				city.setProvinceId(cursor.getInt(cursor.getColumnIndex("provinceID")));
                city.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
            }
		} catch (Exception e) {
            Log.i("wer",e.toString());
		}
		instance.dbm.closeDatabase();
		instance.db.close();
		return city;
	}

	/**
	 * Same placeholder pattern for districts: an unmatched id keeps the given id and an empty
	 * name.
	 */
	public synchronized static District getDistrictById(int districtID) {
		instance.dbm.openAssetDatabase();
		instance.db = instance.dbm.getDatabase();
		District district = new District(districtID,"");
		try {
			String sql = "select * from tbl_code_district where districtID='" + districtID + "'";
			Cursor cursor = instance.db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				district.setDistrictName(cursor.getString(cursor.getColumnIndex("districtName")));
				district.setProvinceId(cursor.getInt(cursor.getColumnIndex("provinceID")));
                district.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
				district.setCityId(cursor.getInt(cursor.getColumnIndex("cityID")));
            }
		} catch (Exception e) {
            Log.i("wer",e.toString());
		}
		instance.dbm.closeDatabase();
		instance.db.close();
		return district;
	}

	/**
	 * Starts from a District built with no arguments, so when nothing matches, no field is filled.
	 * When one name appears under two cities, the row read last wins.
	 */
	public synchronized static District getDistrictByName(String districtName) {
		instance.dbm.openAssetDatabase();
		instance.db = instance.dbm.getDatabase();
		District district = new District();
		try {
			String sql = "select * from tbl_code_district where districtName=?";
			// A null name goes through String.valueOf(Object) and is bound as the text "null".
			Cursor cursor = instance.db.rawQuery(sql, new String[]{String.valueOf(districtName)});
			while (cursor.moveToNext()) {
				district.setDistrictName(cursor.getString(cursor.getColumnIndex("districtName")));
				district.setProvinceId(cursor.getInt(cursor.getColumnIndex("provinceID")));
                district.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
				district.setCityId(cursor.getInt(cursor.getColumnIndex("cityID")));
                district.setDistrictId(cursor.getInt(cursor.getColumnIndex("districtID")));
            }
		} catch (Exception e) {
            Log.i("wer",e.toString());
		}
		instance.dbm.closeDatabase();
		instance.db.close();
		return district;
	}
    /**
     * 获取区域ID
     */
    public synchronized static District getDistrictByName(String pName, String cName, String dName) {
        instance.dbm.openAssetDatabase();
        instance.db = instance.dbm.getDatabase();
        District district = new District();
        try {
            // d.* keeps only district columns, so the column lookups below read district fields.
            String sql = "select d.* from tbl_code_district d\n" +
                    "inner join tbl_code_city  c on d.cityID = c.cityID\n" +
                    "inner join tbl_code_province  p on d.provinceID = p.provinceID\n" +
                    "where d.districtName = ? and c.cityName = ? and p.provinceName = ?";
            // Arguments go in SQL placeholder order (district, city, province), which reverses the
            // method's parameter order.
            Cursor cursor = instance.db.rawQuery(sql, new String[]{String.valueOf(dName), String.valueOf(cName), String.valueOf(pName)});
            while (cursor.moveToNext()) {
                district.setDistrictName(cursor.getString(cursor.getColumnIndex("districtName")));
                district.setProvinceId(cursor.getInt(cursor.getColumnIndex("provinceID")));
                district.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                district.setCityId(cursor.getInt(cursor.getColumnIndex("cityID")));
                district.setDistrictId(cursor.getInt(cursor.getColumnIndex("districtID")));
            }
        } catch (Exception e) {
            Log.i("wer",e.toString());
        }
        instance.dbm.closeDatabase();
        instance.db.close();
        return district;
    }
}
