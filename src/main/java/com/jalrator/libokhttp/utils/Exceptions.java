/*
 * Throws IllegalArgumentException with the given message, so illegalArgument never returns
 * normally.
 */
package com.jalrator.libokhttp.utils;

public class Exceptions
{
    public static void illegalArgument(String msg)
    {
        throw new IllegalArgumentException(msg);
    }
}
