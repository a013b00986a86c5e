package com.mivarex.uniuni;

/**
 * Attribute arrays read by position (the generated R.styleable ones).
 */
public final class StyleableAttrs {
    /** [0] background colour, [3] toggle, [4] left icon, [5] right icon. */
    public static final int[] FloatMenu = R.styleable.FloatMenu;
}
