/*
 * Handles taps on explore search grid cells by reading the moment and tagger id stored in the
 * tapped view's tags and opening the matching screen. Shopping moments open the shopping end
 * screen, non-video moments open the moment view, and moments for which isYoutube is true or whose
 * type is video open a YouTube moment URI. A tap does nothing when the view has no tagger id or no
 * moment tag.
 */
package com.path.activities;

import android.view.View;

import com.path.R;
import com.path.base.activities.ShoppingEndFragment;
import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.internaluri.providers.moments.YoutubeMomentUri;
import com.path.server.path.model2.ExploreSearchSource;
import com.path.server.path.model2.Moment;

import org.apache.commons.lang3.StringUtils;

class ExploreSearchResultClickListener implements View.OnClickListener{

    final ExploreSearchResultFragment fragment;

    ExploreSearchResultClickListener(ExploreSearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String taggerId = (String) view.getTag(R.id.view_tagger_id);
        if (StringUtils.isNotEmpty(taggerId) && view.getTag(R.id.tag_moment) != null) {
            Moment moment = (Moment) view.getTag(R.id.tag_moment);
            if (Moment.SubType.shopping == moment.subtype) {
                Object o = view.getTag(R.id.view_tagger_suggestion_source);
                // The source tag may be missing or of another type, and in that case the shopping
                // screen receives null.
                String source = o instanceof ExploreSearchSource ? ((ExploreSearchSource) o).name() : null;
                ShoppingEndFragment.startById(view.getContext(), taggerId, "explore_search_grid", null, source);
            } else if(!moment.isYoutube() && moment.type != Moment.MomentType.video) {
                NavigationBus.postInternalUriEvent(new MomentUri(moment.id, false));
            } else {
                YoutubeMomentUri uri = new YoutubeMomentUri(moment.id);
                uri.refererTab = "explore_search";
                NavigationBus.postInternalUriEvent(uri);
            }
        }
    }
}
