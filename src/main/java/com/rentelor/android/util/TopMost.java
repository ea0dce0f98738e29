/*
 * Marker interface with no members; implementing it only tags a type.
 */
package com.rentelor.android.util;

public interface TopMost {

}
