/*
 * A fragment that inflates whatever layout resource id it is given through its arguments.
 * IntroActivity uses it for each welcome slide.
 */
package com.app.kanale24.appintro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SlideFragment extends Fragment {

    private int layoutResId;
    // Initialize a new instance of fragment
    public static SlideFragment newInstance(int layoutResId) {

        SlideFragment slideFragment = new SlideFragment();
        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutResId);
        slideFragment.setArguments(args);

        return slideFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the argument is missing, layoutResId stays 0, and onCreateView then passes 0 to
        // inflate.
        if (getArguments() != null && getArguments().containsKey("layoutResId")) {
            layoutResId = getArguments().getInt("layoutResId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
        return inflater.inflate(layoutResId, container, false);
    }

}
