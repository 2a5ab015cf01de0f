/*
 * Card fragment that asks the user to download a separate app and can show a pending-message count
 * bubble. createArguments builds the bundle that onViewCreated later reads back: the entry point
 * is stored as its enum ordinal, and the count decides between the bubble texts and the default
 * texts. Views are filled by the injector before the arguments are read. The primary button
 * records analytics with the entry point and opens the app-store page for the controller's target
 * package.
 */
package com.path.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.base.fragments.SimpleColoredCardFragment;
import com.path.base.App;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.ApplicationAndActivityUtils;
import com.path.controllers.PaperboyController;
import com.path.controllers.PaperboyController.PaperboyLaunchEntryPoint;
import com.path.di.Injector;
import com.path.di.library.annotations.InjectView;

public class DownloadPaperboyCardFragment extends SimpleColoredCardFragment {
    public static final String FRAG_TAG = "INSTALL_PAPERBOY";
    public static final String ENTRY_POINT = "ENTRY_POINT";
    public static final String PENDING_MESSAGE = "PENDING_MESSAGE";

    /**
     * A nonzero pendingMessage selects the bubble title and message, and zero selects the plain
     * download texts. For example, pendingMessage 3 stores 3 under PENDING_MESSAGE along with the
     * bubble texts.
     */
    public static Bundle createArguments(int pendingMessage, PaperboyLaunchEntryPoint entryPoint) {
        Bundle bundle = new Bundle();
        bundle.putInt("ICON_LAYOUT_ID", R.layout.dark_folded_card_icon_talk);
        // Stored as an ordinal, so reordering the enum constants changes which entry point an
        // existing bundle decodes to.
        bundle.putInt(ENTRY_POINT, entryPoint.ordinal());
        bundle.putInt("LEFT_BUTTON_ACTION_CAPTION_ID", R.string.dark_folded_card_btn_not_interested);
        if (pendingMessage != 0) {
            bundle.putInt("TITLE_RES_ID", R.string.paperboy_card_bubble_title);
            bundle.putInt("MESS_RES_ID", R.string.paperboy_card_bubble_message);
        } else {
            bundle.putInt("TITLE_RES_ID", R.string.download_talk_card_title);
            bundle.putInt("MESS_RES_ID", R.string.download_talk_card_message);
        }
        bundle.putInt(PENDING_MESSAGE, pendingMessage);
        return bundle;
    }

    @InjectView
    ViewGroup bubbleView;
    @InjectView
    TextView bubbleCountView;

    PaperboyLaunchEntryPoint entryPoint;
    private int pendingMessage = 0;

    @Override
    protected int applyButtonTexts() {
        return getResources().getColor(R.color.dark_green);
    }

    @Override
    protected int getMessageColor() {
        return getResources().getColor(R.color.green);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the bubble views are used below, because those fields are only set by
        // this injection.
        Injector.instance.injectViews(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to ordinal 0 when the key is absent, and an ordinal outside the enum's
            // range throws ArrayIndexOutOfBoundsException.
            entryPoint = PaperboyLaunchEntryPoint.values()[bundle.getInt(DownloadPaperboyCardFragment.ENTRY_POINT, 0)];
            pendingMessage = bundle.getInt(PENDING_MESSAGE, 0);
            if (pendingMessage != 0) {
                bubbleCountView.setText(String.valueOf(pendingMessage));
                bubbleView.setVisibility(View.VISIBLE);
                // The bubble title resource takes the count as an argument.
                getTitleView().setText(getResources().getString(R.string.paperboy_card_bubble_title, String.valueOf(pendingMessage)));
            }
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.CardWasViewed, "card_ID", "download_talk", "source", entryPoint.getEventTitle());
        }
        getPrimaryButton().setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads entryPoint, which is only set in onViewCreated when arguments were present.
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.TalkDownloadButtonTapped, "source", entryPoint.getEventTitle());
            ApplicationAndActivityUtils.openAppStorePage(App.get(PaperboyController.class).getTargetPackage(), getActivity());
        }
    };
}
