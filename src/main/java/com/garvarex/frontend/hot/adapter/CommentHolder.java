/*
 * Holds the views of one comment row; CommentRowHelper stores it as the row view's tag.
 */
package com.garvarex.frontend.hot.adapter;

import android.view.View;
import android.widget.TextView;

public final class CommentHolder {
    View container;
    TextView usernameLabel;
    TextView replyLabel;
    TextView parentUsernameLabel;
    TextView timeLabel;
    TextView contentLabel;
}
