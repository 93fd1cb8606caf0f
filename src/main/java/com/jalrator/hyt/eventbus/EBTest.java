/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalrator.hyt.eventbus;

public class EBTest {
}
