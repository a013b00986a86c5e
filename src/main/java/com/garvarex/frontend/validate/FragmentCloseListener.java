/*
 * Close button of the no-permission fragment: it finishes the hosting activity rather than only
 * removing the fragment.
 */
package com.garvarex.frontend.validate;

import android.view.View;

/**
 * 促筹码失败关闭事件
 */
class FragmentCloseListener implements View.OnClickListener{

    final NoWritePermissionFragment fragment;

    FragmentCloseListener(NoWritePermissionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().finish();
    }

}
