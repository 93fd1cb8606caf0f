/*
 * Turns load-type codes into display labels, held in a static map filled once when the class
 * loads. getCarLoadText adds the "CarLoad" prefix, so "1" looks up "CarLoad1", and an unknown code
 * returns null.
 */
package com.jalrator.hyt.util;

import java.util.HashMap;
import java.util.Map;

public class CarLoad {
    public static final String CarLoad = "CarLoad";

    /**
     * Map集合
     */
    public static final Map<String, String> Enum_MAP;

    static {
        Enum_MAP = new HashMap<String, String>();
        getEnumType();
    }


    /**
     * 获取集合
     */
    private static void getEnumType() {
        Enum_MAP.put("CarLoad1", "零担");
        Enum_MAP.put("CarLoad0", "整车");
        Enum_MAP.put("CarLoad2", "不限");
    }

    /**
     * 获取车载信息
     * @param key
     * @return
     */
    public static String  getCarLoadText(String key) {
        return Enum_MAP.get(CarLoad + key);
    }


}
