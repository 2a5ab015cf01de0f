/*
 * Turns one JSON filter object into a FilterGraph through FilterGraphBuilder, and turns a root
 * object with a filters array into a list of graphs. Inputs, adjustments and parameters are added
 * first, and each is stored under its JSON id in one shared map. The chain is parsed last because
 * its links look nodes up by those ids. The name and description are set only after the nodes and
 * links exist.
 */
package com.kakao.fotocell.corinne.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.kakao.fotocell.corinne.c.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses filter graph definitions from JSON.
 */
public class FilterParser {
    private JSONObject json;

    public FilterParser(JSONObject json) {
        this.json = json;
    }

    /**
     * Throws JSONException when any required key is missing, so one bad filter aborts its whole
     * build.
     */
    public FilterGraph build() throws JSONException {
        FilterGraphBuilder builder = new FilterGraphBuilder();

        // Ids share one namespace: a repeated id replaces the earlier map entry, though the
        // earlier node has still been added to the builder.
        HashMap<String, FilterInfoNode> nodes = new HashMap<>();

        parseInputs(builder, nodes);

        parseAdjustments(builder, nodes);

        parseParameters(builder, nodes);

        parseChain(builder, nodes);

        builder.setName(json.getString("filterId"));
        builder.setDescription(json.getString("alias"));

        return builder.build();
    }

    private void parseInputs(FilterGraphBuilder builder, Map<String, FilterInfoNode> nodes) throws JSONException {
        JSONArray  inputs = json.getJSONArray("inputs");
        for(int i = 0; i < inputs.length(); i++) {
            JSONObject input = inputs.getJSONObject(i);
            String id = input.getString("id");
            FilterInfoNode node = builder.addInput(input.getString("param"));
            nodes.put(id, node);
        }
    }

    private void parseAdjustments(FilterGraphBuilder builder, Map<String, FilterInfoNode> nodes) throws JSONException {
        JSONArray adjustments = json.getJSONArray("adjustments");
        for(int i = 0; i < adjustments.length(); i++) {
            JSONObject adjustment = adjustments.getJSONObject(i);
            String name = adjustment.getString("module");
            String id = adjustment.getString("id");
            FilterInfoNode node = builder.addAdjustment(name, toStringArray(adjustment.getJSONArray("params")));
            nodes.put(id, node);
        }
    }

    private void parseParameters(FilterGraphBuilder builder, Map<String, FilterInfoNode> nodes) throws JSONException {
        JSONArray parameters = json.getJSONArray("parameters");
        for(int i = 0; i < parameters.length(); i++) {
            JSONObject parameter = parameters.getJSONObject(i);
            String id = parameter.getString("id");
            String name = parameter.getString("name");
            // param is optional; without it null is passed to addParam.
            String param = null;
            if (parameter.has("param")) {
                param = parameter.getString("param");
            }
            FilterInfoNode node = builder.addParam(name, param);
            nodes.put(id, node);
        }
    }

    private void parseChain(FilterGraphBuilder builder, Map<String, FilterInfoNode> nodes) throws JSONException {
        JSONArray chain = json.getJSONArray("chain");
        for(int i = 0; i < chain.length(); i++) {
            // Each link is an array of source id, destination id and member, e.g. ["in", "blur",
            // "texOrigin"]; an unknown id yields null from the map.
            JSONArray connect = chain.getJSONArray(i);
            FilterInfoNode src = nodes.get(connect.getString(0));
            FilterInfoNode dest = nodes.get(connect.getString(1));
            String member = connect.getString(2);
            builder.connect(src, dest, member);
        }
    }
    private String[] toStringArray(JSONArray jsonArr) throws JSONException {
        String[] arr = new String[jsonArr.length()];
        for (int i = 0; i < jsonArr.length(); i++) {
            arr[i] = jsonArr.getString(i);
        }
        return arr;
    }

    /**
     * Stops at the first JSONException, logs it and returns the graphs built before it, so a bad
     * third filter yields a list of two; malformed text yields an empty list.
     */
    public static List<FilterGraph> parseFilters(String json) {
        List<FilterGraph> result = new ArrayList<>();
        try {
            JSONObject rootObject = new JSONObject(json);
            JSONArray filterArray = rootObject.getJSONArray("filters");
            for (int i = 0; i < filterArray.length(); i++) {
                result.add(new FilterParser(filterArray.getJSONObject(i)).build());
            }
        } catch (JSONException e) {
            Logger.logException(e);
        }

        return result;
    }
}
