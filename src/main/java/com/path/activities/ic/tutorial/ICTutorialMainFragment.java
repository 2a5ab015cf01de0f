package com.path.activities.ic.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.activities.friendlist.ICFriendsChooserFragment;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.PortraitFragmentActivity;

/**
 * The inner circle tutorial card: what the inner circle is, and the way on to the inner circle
 * chooser.
 */
public class ICTutorialMainFragment extends Fragment {

    /**
     * Where the tutorial was asked for; decides whether it shows again (see ICTutorialController).
     */
    public enum EntryPoint {
        MAIN,
        SPLASH,
        CARD,
        EMAIL,
        EMOTION_PICKER,
        STAR_FRIENDS_LIST
    }

    static final String ARG_ENTRY_POINT = "entryPoint";

    public static ICTutorialMainFragment newInstance(EntryPoint entryPoint) {
        ICTutorialMainFragment fragment = new ICTutorialMainFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ENTRY_POINT, entryPoint);
        fragment.setArguments(args);
        return fragment;
    }

    public EntryPoint getEntryPoint() {
        return getArguments() != null ? (EntryPoint) getArguments().getSerializable(ARG_ENTRY_POINT) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ic_tutorial_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ic_tutorial_choose).setOnClickListener(v -> onChooseClicked());
        view.findViewById(R.id.ic_tutorial_later).setOnClickListener(v -> close());
    }

    private void onChooseClicked() {
        // Opened from the friends list itself, the user is already where friends are starred.
        if (getEntryPoint() != EntryPoint.STAR_FRIENDS_LIST) {
            startActivity(BaseActivity.createIntent(getActivity(), PortraitFragmentActivity.class, ICFriendsChooserFragment.class, null, null));
        }
        close();
    }

    private void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
