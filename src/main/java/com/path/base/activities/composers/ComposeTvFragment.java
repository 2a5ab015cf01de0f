/*
 * Supplies the TV parts of the search-and-compose screen: TvCache for stored shows and id lookups,
 * TvController for fetched shows, and TvListAdapter for display. A chosen Tv is written into the
 * moment data as a TV moment.
 */
package com.path.base.activities.composers;

import android.widget.ListAdapter;

import com.path.base.controllers.TvController;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.model.TvCache;
import com.path.server.path.model2.Tv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComposeTvFragment extends BaseSearchAndComposeFragment<Tv> {

    @Override
    protected String getItemId(Tv item) {
        return item.getId();
    }

    @Override
    protected List<Tv> searchLocal(String query) {
        return TvCache.getInstance().searchByName(query);
    }

    @Override
    protected List<Tv> searchRemote(String query) {
        return TvController.getInstance().getTvs(query);
    }

    @Override
    protected List<Tv> mergeResults(List<Tv> localResults, List<Tv> remoteResults) {
        // A non-empty second list wins, then the first, then an empty list when the first is null,
        // so the result is never null.
        if (remoteResults != null && remoteResults.size() > 0) {
            return remoteResults;
        }
        if (localResults == null) {
            return Collections.emptyList();
        }
        return localResults;
    }

    @Override
    protected ListAdapter createAdapter(List<Tv> data) {
        // A null list becomes an empty one so the adapter always has a list to count.
        if (data == null) {
            data = new ArrayList<>(0);
        }
        return new TvListAdapter(getActivity(), HttpCachedImageLoader.getInstance(), data);
    }

    @Override
    int getTitleResId() {
        return com.path.R.string.compose_tv_hint;
    }

    @Override
    public boolean applyMoment(MomentDataStub momentData, Object item) {
        if (item instanceof Tv) {
            momentData.setMomentType(BaseMomentType.TV);
            momentData.setTv((Tv) item);
            return true;
        }
        return false;
    }

    @Override
    protected List<Tv> loadByIds(List<String> ids) {
        return TvCache.getInstance().getByIds(ids);
    }
}
