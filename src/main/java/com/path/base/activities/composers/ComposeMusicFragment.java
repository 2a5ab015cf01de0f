/*
 * Supplies the music parts of the search-and-compose screen: stored tracks are searched through
 * ItunesMusicModel, fetched ones through MusicController, and the chosen list is shown through a
 * MusicListAdapter. Track ids serve as item ids so result lists can be saved as ids and loaded
 * back. A selected track is written into the moment data as a music moment.
 */
package com.path.base.activities.composers;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.path.base.controllers.MusicController;
import com.path.base.views.helpers.MusicItemBinder;
import com.path.model.ItunesMusicModel;
import com.path.server.path.model2.ItunesMusic;

import java.util.List;

public class ComposeMusicFragment extends BaseSearchAndComposeFragment<ItunesMusic> {
    MusicController musicController;
    @Override
    protected List<ItunesMusic> searchLocal(String query) {
        // Stored-track searches return at most 20 tracks.
        return ItunesMusicModel.getInstance().searchTracks(query, 20);
    }

    @Override
    protected List<ItunesMusic> searchRemote(String query) {
        return MusicController.getInstance().getItunesMusic(query);
    }

    /**
     * A blank query searches no stored tracks (null), so the fetched recommendations are shown; so
     * are the fetched tracks when no stored one matches (a "title artist" query spans two columns).
     */
    @Override
    protected List<ItunesMusic> mergeResults(List<ItunesMusic> remoteResults, List<ItunesMusic> localResults) {
        return localResults != null && !localResults.isEmpty() ? localResults : remoteResults;
    }

    @Override
    protected ListAdapter createAdapter(List<ItunesMusic> data) {
        // Rows go in through addMusic, so a track whose trackId is already present is skipped;
        // tracks with ids a, b, a give two rows.
        MusicListAdapter adapter = new MusicListAdapter(getActivity(), MusicItemBinder.create());
        for (ItunesMusic music : data) {
            adapter.addMusic(music);
        }
        return adapter;
    }

    @Override
    int getTitleResId() {
        return com.path.R.string.compose_music_hint;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected String getItemId(ItunesMusic item) {
        return item.trackId;
    }

    @Override
    protected List<ItunesMusic> loadByIds(List<String> ids) {
        return ItunesMusicModel.getInstance().getByIds(ids);
    }

    @Override
    public boolean applyMoment(MomentDataStub momentData, Object item) {
        // Items of other types are left alone: the moment data is untouched and false is returned.
        if (item instanceof ItunesMusic) {
            momentData.setMomentType(BaseMomentType.MUSIC);
            momentData.setMusic((ItunesMusic)item);
            return true;
        }
        return false;
    }
}
