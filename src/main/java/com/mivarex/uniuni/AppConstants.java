/*
 * A final class with no members, so it cannot be subclassed and carries no values.
 */
package com.mivarex.uniuni;

public final class AppConstants {
}
