/*
 * Holds a pane number, a display style and an orientation flag, all passed through its arguments
 * by newInstance and read back in onCreate. Its view is an empty FrameLayout created on the
 * inflater's context.
 */
package com.path.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NuxWelcomeImageFragment extends Fragment {
    private int paneNum;
    /**
     * This default lasts only until onCreate replaces it with the argument value, which also
     * overrides any style set through setFragmentStyle before onCreate.
     */
    private FragmentStyle fragmentStyle = FragmentStyle.SLIDING;
    private boolean portraitOrientation;

    public static enum FragmentStyle { CROSS_FADE, SLIDING }
    public static final int CROSS_FADE = 0;
    public static final int SLIDING = 1;

    public static NuxWelcomeImageFragment newInstance(int paneNum, FragmentStyle fragmentStyle, boolean portraitOrientation) {
        final NuxWelcomeImageFragment fragment = new NuxWelcomeImageFragment();
        final Bundle args = new Bundle();
        args.putInt("pane_num", paneNum);
        args.putBoolean("portrait_orientation", portraitOrientation);
        args.putSerializable("fragment_style", fragmentStyle);
        fragment.setArguments(args);
        return fragment;
    }

    public int getPaneNum() {
        return paneNum;
    }

    public FragmentStyle getFragmentStyle() {
        return fragmentStyle;
    }

    public void setFragmentStyle(FragmentStyle fragmentStyle) {
        this.fragmentStyle = fragmentStyle;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        paneNum = args.getInt("pane_num", 0);
        // Portrait is assumed when the flag is missing from the arguments.
        portraitOrientation = args.getBoolean("portrait_orientation", true);
        // Gets back the enum stored by newInstance; it is null if null was passed there.
        fragmentStyle = (FragmentStyle)args.getSerializable("fragment_style");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return createView(inflater, savedInstanceState);
    }

    private View createView(final LayoutInflater inflater, final Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
