/*
 * Lists three comment-loading states: complete, loading and over.
 */
package com.garvarex.frontend.hot;

public enum LoadingCommentStatus{LoadingCommentStatus_Complete, LoadingCommentStatus_Loading, LoadingCommentStatus_Over}
