/*
 * Builds one tutorial pane from a pane number kept in the fragment's arguments. newInstance stores
 * the number, onCreate reads it back, and onCreateView inflates the shared pane layout and fills
 * in the icon, title and description for that number. Keeping the number in the arguments bundle
 * lets a fragment recreated by the framework show the same pane.
 */
package com.path.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;

import roboguice.util.Ln;

public class NuxSimpleTutorialFragment extends Fragment {
    /**
     * Read from the arguments in onCreate, defaulting to 0 when the key is absent; it selects
     * which pane content is shown.
     */
    private int paneNum;

    public static NuxSimpleTutorialFragment newInstance(int paneNum) {
        NuxSimpleTutorialFragment fragment = new NuxSimpleTutorialFragment();
        Bundle args = new Bundle();
        args.putInt("pane_num", paneNum);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reflects the argument only after onCreate has run; before that it is 0.
     */
    public int getPaneNum() {
        return paneNum;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paneNum = getArguments().getInt("pane_num", 0);
        Ln.i("tut onCreate getting paneNum: %s", paneNum);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createTutorialPane(inflater, savedInstanceState);
    }

    private View createTutorialPane(LayoutInflater inflater, Bundle savedInstanceState) {
        Ln.i("tut createTutorialPane");
        // Inflated with no parent, so no layout params from the pager container are applied at
        // inflate time.
        View view = inflater.inflate(R.layout.simple_tutorial_pane, null);

        ImageView paneImageView = (ImageView)view.findViewById(R.id.pane_icon);
        TextView titleTextView = (TextView)view.findViewById(R.id.pane_title);
        TextView descriptionTextView = (TextView)view.findViewById(R.id.pane_description);

        // Pane numbers 0 to 7 each map to one icon, title and description. Icons are reused: 0 and
        // 3 both show the camera icon, 1 and 4 the filters icon, and 6 and 7 the same image with
        // different text.
        switch (paneNum) {
            case 0 :
                paneImageView.setImageResource(R.drawable.nux_camera_icon);
                titleTextView.setText(R.string.tutorial_pane_title_camera);
                descriptionTextView.setText(R.string.tutorial_pane_description_camera);
                break;
            case 1 :
                paneImageView.setImageResource(R.drawable.nux_filters_icon);
                titleTextView.setText(R.string.tutorial_pane_title_filters);
                descriptionTextView.setText(R.string.tutorial_pane_description_filters);
                break;
            case 2 :
                paneImageView.setImageResource(R.drawable.nux_home_icon);
                titleTextView.setText(R.string.nux_simple_home_welcom);
                descriptionTextView.setText(R.string.nux_simple_home_scroll_to_view);
                break;
            case 3 :
                paneImageView.setImageResource(R.drawable.nux_camera_icon);
                titleTextView.setText(R.string.nux_simple_title_likes);
                descriptionTextView.setText(R.string.nux_simple_cornershelf_reactions);
                break;
            case 4 :
                paneImageView.setImageResource(R.drawable.nux_filters_icon);
                titleTextView.setText(R.string.nux_simple_title_comments);
                descriptionTextView.setText(R.string.nux_simple_cornershelf_comments);
                break;
            case 5 :
                paneImageView.setImageResource(R.drawable.nux_welcome_icon);
                titleTextView.setText(R.string.nux_title_messaging);
                descriptionTextView.setText(R.string.tutorial_pane_description_messaging);
                break;
            case 6 :
                paneImageView.setImageResource(R.drawable.nux_moments_of_mind);
                titleTextView.setText(R.string.nux_title_smiley);
                descriptionTextView.setText(R.string.nux_description_smiley);
                break;
            case 7 :
                paneImageView.setImageResource(R.drawable.nux_moments_of_mind);
                titleTextView.setText(R.string.nux_title_moments_of_mind);
                descriptionTextView.setText(R.string.tutorial_pane_description_moments_of_mind);
                break;
            // Any other number logs an error and returns a null view, so the fragment shows no UI.
            default:
                Ln.e("not a valid tutorial fragment choice");
                view = null;
                break;
        }
        return view;
    }
}
