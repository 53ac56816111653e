/*
 * Declares an empty class with no fields or methods.
 */
package com.fenrovo.instasquarecore;

public class PixelBuffer {

}
