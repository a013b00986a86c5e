/*
 * Opens the invite-code help page from the no-permission fragment. No extra is added, so the
 * page's I-know button only closes it.
 */
package com.garvarex.frontend.validate;

import android.content.Intent;
import android.view.View;

/**
 * 促筹码帮助列表
 */
class HelpLinkClickListener implements View.OnClickListener{

    final NoWritePermissionFragment fragment;

    HelpLinkClickListener(NoWritePermissionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent  intent = new Intent(fragment.getActivity(), InviteCodeHelpActivity.class);
        fragment.startActivity(intent);
    }

}
