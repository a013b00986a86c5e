/*
 * On tap, shows the user card for the comment's author through UserCardUtils, using the id, name
 * and anonymous flag of the comment captured at bind time.
 */
package com.garvarex.frontend.hot.adapter;

import android.content.Context;
import android.view.View;

import com.garvarex.model.topic.RSTComment;
import com.garvarex.model.utils.UserCardUtils;

final class UserCardClickListener implements View.OnClickListener {
    final Context context;
    final RSTComment comment;

    UserCardClickListener(Context ctx, RSTComment item) {
        context = ctx;
        comment = item;
    }

    @Override
    public void onClick(View v) {
        UserCardUtils.showUserCard(context, this.comment.getUserId(), this.comment.getUserName(),
                this.comment.getAnonymous());
    }
}
