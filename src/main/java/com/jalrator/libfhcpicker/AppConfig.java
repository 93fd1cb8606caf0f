/*
 * Compile-time debug switch and log tag for the picker library.
 */
package com.jalrator.libfhcpicker;

public class AppConfig {
    public static final boolean DEBUG_ENABLE = false;
    public static final String DEBUG_TAG = "picker_debug";
}
