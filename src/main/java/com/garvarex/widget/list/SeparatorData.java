/*
 * Carries the height for a separator row; null keeps the layout's own height.
 */
package com.garvarex.widget.list;

public class SeparatorData {
    public Integer height;
}
