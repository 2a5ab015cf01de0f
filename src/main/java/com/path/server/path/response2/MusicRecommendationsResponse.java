/*
 * Turns an ordered list of track ids and an id-to-track map into an ordered list of tracks in
 * postProcess. The class implements no parse or unparse of its own.
 */
package com.path.server.path.response2;

import com.path.base.util.ModelUtils;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.response.RequiresPostProcessing;

import java.util.List;
import java.util.Map;

public class MusicRecommendationsResponse implements RequiresPostProcessing {

    public Map<String, ItunesMusic> tracks;
    public List<String> track_ids;
    public List<ItunesMusic> musicRecommendations;

    @Override
    public void postProcess() {
        // Always starts a fresh list, so the result is empty rather than null when track_ids is
        // null. Order follows track_ids and unmatched ids are skipped: ids [a, b] with only b in
        // tracks give [b], before invalid tracks are removed.
        musicRecommendations = Lists.newArrayList();
        if(track_ids != null) {
            for(String track_id : track_ids) {
                ItunesMusic music = tracks.get(track_id);
                if(music != null) musicRecommendations.add(music);
            }
        }
        ModelUtils.removeInvalid(musicRecommendations);
    }
}
