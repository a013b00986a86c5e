/*
 * Declares an empty public class with no declared members.
 */
package com.garvarex.model.utils;

public class ViewTagManager {
}
