package com.path.views.cover;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.path.R;
import com.path.activities.feed.contract.FeedContract;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.views.ProgressBarView;
import com.path.server.path.model2.CoverInfo;

import de.greenrobot.event.EventBus;

/**
 * Cover header of the mixed feed: the signed-in user's cover under a top bar with city and
 * weather, the life-import progress and a refresh spinner. Pulling the list down past a quarter of
 * the cover height asks for a refresh once until refreshing is turned off again.
 */
public class DashboardCoverView extends CoverView {

    public interface CoverViewListener {
        void onActionClicked();
        void releaseSounds();
    }

    EventBus eventBus;

    private final CoverViewListener listener;
    private final View topBar;
    private final ProgressBarView progressBar;
    private final TextView progressMessageView;
    private final View refreshSpinner;
    private final TextView cityView;
    private final TextView weatherView;
    private final View imageView;
    private boolean refreshing;
    private boolean expanded = true;

    public DashboardCoverView(ListView parent, FeedContract feedContract, final CoverViewListener listener) {
        super(parent, R.layout.dashboard_cover, R.id.cover, R.id.cover_image, feedContract.getFeedMode());
        App.inject(this);
        this.listener = listener;
        View view = getView();
        topBar = view.findViewById(R.id.cover_top_bar);
        imageView = view.findViewById(R.id.cover_image);
        progressBar = (ProgressBarView) view.findViewById(R.id.cover_progress_bar);
        progressMessageView = (TextView) view.findViewById(R.id.cover_progress_message);
        refreshSpinner = view.findViewById(R.id.cover_nowdot_spinner);
        cityView = (TextView) view.findViewById(R.id.cover_city);
        weatherView = (TextView) view.findViewById(R.id.cover_weather);
        view.findViewById(R.id.action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClicked();
            }
        });
        setImportProgress(-1f, null);
        setRefreshing(false);
    }

    @Override
    protected void applyLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Collapsed, the cover is half as high as the display is wide.
        layoutParams.height = BaseViewUtils.getDisplayWidth(getApplicationContext()) / 2;
    }

    public void onRefreshRequested() {
        setRefreshing(true);
    }

    /**
     * A negative percentage hides the progress bar and its message.
     */
    public void setImportProgress(float percentage, String message) {
        boolean visible = percentage >= 0;
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        progressMessageView.setVisibility(visible && message != null ? View.VISIBLE : View.GONE);
        if (visible) {
            progressBar.setProgress(percentage);
            progressMessageView.setText(message);
        }
    }

    public void setCoverInfo(CoverInfo coverInfo) {
        if (coverInfo == null || coverInfo.geoData == null) {
            cityView.setText(null);
            weatherView.setText(null);
            return;
        }
        cityView.setText(coverInfo.geoData.city);
        Float temperature = coverInfo.weather == null ? null : coverInfo.weather.temperatureC;
        weatherView.setText(temperature == null ? null
                : getApplicationContext().getString(R.string.weather_celsius, Math.round(temperature)));
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        refreshSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public View getTopBar() {
        return topBar;
    }

    /**
     * Moves the cover image down with the pull, at half its speed.
     */
    public void setScrollOffset(int offset) {
        imageView.setTranslationY(offset / 2f);
        if (!refreshing && expanded && offset > getCoverContainer().getLayoutParams().height / 4) {
            onRefreshRequested();
        }
    }

    public void setExpanded(boolean expanded, boolean animate) {
        this.expanded = expanded;
        if (!expanded) {
            imageView.setTranslationY(0);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        listener.releaseSounds();
    }
}
