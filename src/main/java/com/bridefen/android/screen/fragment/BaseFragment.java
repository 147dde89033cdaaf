/*
 * Fragments on this base build their view in one fixed order, run by onCreateView. createView
 * makes the view and initView receives it. Then initData and setListeners run, so data loading and
 * listeners can rely on whatever initView set up, and the finished view is returned to the
 * framework.
 */
package com.bridefen.android.screen.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        setListeners();
        return view;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState);

    public abstract void initView(View view);

    public abstract void initData();

    public abstract void setListeners();
}
