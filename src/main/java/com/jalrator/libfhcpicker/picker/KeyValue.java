/*
 * One picker entry: the shown value, its own key, and the key of its parent one level up, which
 * LinkagePicker matches to link levels.
 */
package com.jalrator.libfhcpicker.picker;

public class KeyValue {
    String val;
    String key;
    String parentKey;

    public String getVal() {
        return val;
    }

    public String getKey() {
        return key;
    }

    public String getParentKey() {
        return parentKey;
    }

    public KeyValue(String parentKey, String key, String val) {
        this.parentKey = parentKey;
        this.key = key;
        this.val = val;
    }
}
