/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalrator.libokhttp;

public class Sample {  
}
