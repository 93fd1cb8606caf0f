package com.jalrator.hyt.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a bare code to its label. The map key is this constant plus the code, so "1" looks up
 * "MotorType1".
 */
public class MotorType {
    public static final String MotorType = "MotorType";

    /**
     * Map集合
     */
    public static final Map<String, String> Enum_MAP;

    static {
        Enum_MAP = new HashMap<String, String>();
        getEnumType();
    }


    /**
     * 获取类型集合
     */
    private static void getEnumType() {
        Enum_MAP.put("MotorType1", "非机动车");
        Enum_MAP.put("MotorType0", "机动车");
        Enum_MAP.put("MotorType2", "不限");
    }

    /**
     * 获取动车类型
     * @param key
     * @return
     */
    public static String  getMotorTypeText(String key) {
        // A code not listed, or null, returns null.
        return Enum_MAP.get(MotorType + key);
    }


}
