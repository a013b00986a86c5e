/*
 * Declares an empty package-private class with no members.
 */
package com.garvarex.frontend.location;

class HotspotPlaceholder {
}
