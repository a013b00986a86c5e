/*
 * Tells which context menu a comment opens: one to copy its text or one to delete it.
 */
package com.garvarex.frontend.hot;

public enum CommentContextType {
    ContextType_Copy_Comment,
    ContextType_Delete_Comment
}
