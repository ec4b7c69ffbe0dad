/*
 * Gives fragments one helper that shows an indeterminate loading dialog on the host activity and
 * returns it so the caller can dismiss it.
 */
package com.h2o.nbtcdigitaltv.fragment;

import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

public class BaseFragment extends Fragment {

    protected MaterialDialog createLoadingDialog() {
        return new MaterialDialog.Builder(getActivity()).content("Loading please wait...").progress(true, 0).show();
    }
}
