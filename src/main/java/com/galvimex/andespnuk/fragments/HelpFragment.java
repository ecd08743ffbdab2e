/*
 * Builds one page of the help pager: a drawable scaled to fit. The resource id travels in the
 * arguments, so the page shows the same image after the fragment is recreated.
 */
package com.galvimex.andespnuk.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the help pager: a full-screen image.
 */
public class HelpFragment extends Fragment {
    private static final String ARG_DRAWABLE = "drawable";

    public static HelpFragment newInstance(int drawableRes) {
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DRAWABLE, drawableRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The arguments must have been set through newInstance; a fragment built any other way has
        // none.
        image.setImageResource(getArguments().getInt(ARG_DRAWABLE));
        return image;
    }
}
