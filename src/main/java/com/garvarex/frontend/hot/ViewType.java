/*
 * Lists comment list row kinds; VIEW_TYPE_COUNT's ordinal, 4, equals the number of constants
 * before it.
 */
package com.garvarex.frontend.hot;

enum ViewType {VIEW_TYPE_COMMENT_COUNT, VIEW_TYPE_COMMENT,
            VIEW_TYPE_LOADING, VIEW_TYPE_BACK, VIEW_TYPE_COUNT
            }
