/*
 * Declares a package-private class that has no members.
 */
package com.garvarex.frontend.hot;

class ViewTypeSwitchMap {
}
