/*
 * Kinds of search result; selects the request, parsing and click handling.
 */
package com.garvarex.frontend.search;

public enum SearchResultType {
    Topic,
    User,
    Story
}
