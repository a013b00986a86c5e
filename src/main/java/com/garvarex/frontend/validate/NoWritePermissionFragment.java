package com.garvarex.frontend.validate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivarex.uniuni.R;

/**
 * Tells the user that writing needs verification, with a close button and a link to the invite
 * code help.
 */
public class NoWritePermissionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.no_write_permission_fragment, container, false);
        v.findViewById(R.id.no_write_permission_close).setOnClickListener(new FragmentCloseListener(this));
        v.findViewById(R.id.no_write_permission_help_link).setOnClickListener(new HelpLinkClickListener(this));
        return v;
    }
}
