/*
 * Checks a comment submission from the send view. A user without a screen name is sent to set one
 * and the submission returns false. Otherwise the text goes out as a reply to selectedComment or
 * as a story comment, the keyboard is hidden and true is returned.
 */
package com.garvarex.frontend.hot;

import com.garvarex.frontend.logout.LogoutUtils;
import com.garvarex.widget.OnSubmitListener;

class LoginCheckCallback implements OnSubmitListener {
    final DetailStoryActivity activity;

    LoginCheckCallback(DetailStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSubmit(boolean anonymous, String comment) {
        if (LogoutUtils.isScreenNameEmpty(activity)) {
            LogoutUtils.openChangeName(activity);
            return false;
        }
        if (activity.selectedComment != null) {
            activity.replyToComment(anonymous, comment);
            // selectedComment is cleared after the reply call, so the next submission goes to the
            // story unless another comment is tapped.
            activity.selectedComment = null;
        } else {
            activity.sendStoryComment(anonymous, comment);
        }
        activity.commentSendView.hideKeyboard();
        // Anonymous posting is re-enabled after every sent comment or reply.
        activity.commentSendView.setAllowAnonymous(true);
        return true;
    }
}
