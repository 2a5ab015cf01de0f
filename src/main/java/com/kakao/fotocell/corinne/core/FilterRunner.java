/*
 * Runs a FilterGraph on one GL context. The constructor maps each node's builder index to its
 * array position, then precomputes, per position, the positions and keys of its inputs and how
 * many nodes read its result. process creates the filters on first use and walks the nodes in
 * order, rendering each adjustment from input textures, params and earlier results. It recycles
 * each intermediate texture once all its readers have used it, optionally post-processes the last
 * node's output, hands that output to the listeners and then recycles it. The cancel flag is
 * volatile so a call from another thread is seen by process, which polls it between steps.
 */
package com.kakao.fotocell.corinne.core;

import com.kakao.fotocell.corinne.core.FilterInfoNode.NodeType;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.TexturePool;
import com.kakao.fotocell.corinne.io.BaseInput;
import com.kakao.fotocell.corinne.io.Input;
import com.kakao.fotocell.corinne.c.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterRunner {

    private final EglCore context;
    private final FilterGraph graph;
    private final FilterFactory factory;
    private final TexturePool recycler;

    private volatile boolean cancelled;
    /**
     * True until the first process call creates the filters.
     */
    private boolean needsBuild;
    /**
     * Set when setParam stores a changed value, and cleared only at the end of a successful run.
     * After a cancelled run, the params are therefore pushed again.
     */
    private boolean paramsDirty;

    private BaseInput[] inputSources;
    private GLTexture[] inputTextures;
    private Map<String, Object> params;
    private List<Input> listeners;
    private FilterFunction<GLTexture> postProcessor;

    private final FilterInfoNode[] nodes;
    private final int[] slotOf;
    /**
     * For each node position, the positions of its sources. inputKeys holds the matching labels,
     * with the same index j.
     */
    private final int[][] inputSlots;
    private final String[][] inputKeys;
    private final int[] consumerCounts;

    private final BaseFilter[] filters;
    private final GLTexture[] results;
    /**
     * How many more reads results[i] still has in the current run; when it reaches zero, the
     * texture goes back to the pool.
     */
    private final int[] pendingUses;
    private final Map<String, GLTexture> inputs; // inputs passed to filter.render

    public FilterRunner(EglCore context, FilterGraph graph, FilterFactory factory) {
        this.context = context;
        this.graph = graph;
        this.factory = factory;
        this.cancelled = false;
        this.paramsDirty = false;
        this.needsBuild = true;
        this.recycler = context.getTextureCache();
        this.nodes = graph.getNodes();

        int size = nodes.length;
        inputSources = new BaseInput[size];
        inputTextures = new GLTexture[size];
        params = new HashMap<String, Object>();
        listeners = new ArrayList<Input>();

        // build O(1) index mapping
        slotOf = new int[size];
        inputSlots = new int[size][];
        inputKeys = new String[size][];
        consumerCounts = new int[size];

        for (int i = 0; i < size; i++) {
            // Requires builder indices to cover 0..size-1 exactly, which FilterGraphBuilder.build
            // enforces by rejecting unused nodes.
            slotOf[nodes[i].index] = i;
        }

        for (int i = 0; i < size; i++) {
            FilterInfoNode node = nodes[i];
            Map<String, FilterInfoNode> inputMap = graph.getInputs(node);
            int count = inputMap.size();
            inputSlots[i] = new int[count];
            inputKeys[i] = new String[count];
            int j = 0;
            // HashMap iteration order is arbitrary, but writing both arrays with the same j keeps
            // each key beside its source slot.
            for (String key : inputMap.keySet()) {
                inputKeys[i][j] = key;
                inputSlots[i][j] = slotOf[inputMap.get(key).index];
                j++;
            }
            consumerCounts[i] = graph.getOutputs(node).size();
        }

        filters = new BaseFilter[size];
        results = new GLTexture[size];
        pendingUses = new int[size];
        inputs = new HashMap<String, GLTexture>();
    }

    public void setInputSource(int index, BaseInput source) {
        // Takes the builder index of an input node and converts it to an array position. A source
        // set here takes priority over a texture set with setInputTexture.
        if (graph.findInput(index) == null) throw new IllegalArgumentException();
        inputSources[slotOf[index]] = source;
    }

    public void setInputTexture(int index, GLTexture texture) {
        if (graph.findInput(index) == null) throw new IllegalArgumentException();
        inputTextures[slotOf[index]] = texture;
    }

    /**
     * Unknown names are logged and ignored, and a value equal to the stored one is skipped so
     * filters are not updated again. Stored values reach filters only during process, through
     * param edges.
     */
    public void setParam(String key, Object value) {
        FilterInfoNode param = graph.findParam(key);
        if (param == null) {
            Logger.warn("Parameter is not found: %s, %s", graph.getName(), key);
            return;
        }
        Object prev = params.get(key);
        if (prev != null && prev.equals(value)) return;
        params.put(key, value);
        paramsDirty = true;
    }

    public void setPostProcessor(FilterFunction<GLTexture> processor) {
        postProcessor = processor;
    }

    /**
     * Copies the given list, so later changes to the caller's list are not seen.
     */
    public <T extends Input> void setListeners(List<T> listeners) {
        this.listeners.clear();
        this.listeners.addAll(listeners);
    }

    public boolean process() {
        // The flag is reset here, so a cancel issued before process starts has no effect on this
        // run.
        cancelled = false;
        FilterInfoNode[] nodes = this.nodes;
        int nodeCount = nodes.length;
        GLTexture[] results = this.results;
        int[] pendingUses = this.pendingUses;
        int[][] inputSlots = this.inputSlots;
        String[][] inputKeys = this.inputKeys;

        if (needsBuild) buildFilters();
        if (cancelled) return false;

        for (int i = 0; i < nodeCount; i++) {
            if (cancelled) {
                cleanupResults(results, nodeCount);
                return false;
            }

            // Input and param nodes produce no result texture; they are only read through the
            // adjustments that consume them.
            if (nodes[i].type != NodeType.ADJUSTMENT) continue;

            inputs.clear();
            int[] currentSlots = inputSlots[i];
            int slotCount = currentSlots.length;
            BaseFilter filter = filters[i];

            for (int j = 0; j < slotCount; j++) {
                FilterInfoNode inputNode = nodes[currentSlots[j]];
                int inputIndex = currentSlots[j];
                String key = inputKeys[i][j];

                switch (inputNode.type) {
                    case INPUT:
                        // When neither a source nor a texture was set, the filter receives null
                        // under this key.
                        BaseInput input = inputSources[inputIndex];
                        if (input != null)
                            inputs.put(key, input.getTexture());
                        else
                            inputs.put(key, inputTextures[inputIndex]);
                        break;
                    case ADJUSTMENT:
                        inputs.put(key, results[inputIndex]);
                        pendingUses[inputIndex]--;
                        break;
                    case PARAM:
                        // While params are dirty, every param edge of every filter is pushed
                        // again. A param never set through setParam is pushed as null.
                        if (paramsDirty)
                            filter.setParameter(key, params.get(inputNode.name));
                        break;
                }
            }

            if (cancelled) {
                cleanupResults(results, nodeCount);
                return false;
            }

            results[i] = filter.render(inputs);
            // The read count is reset after rendering, so the result survives until each consumer
            // in consumerCounts has read it.
            pendingUses[i] = consumerCounts[i];

            // recycle consumed inputs
            for (int j = 0; j < slotCount; j++) {
                int inputIndex = currentSlots[j];
                GLTexture texture = results[inputIndex];
                int uses = pendingUses[inputIndex];
                if (texture != null && uses <= 0) {
                    recycler.recycle(texture);
                    results[inputIndex] = null;
                }
            }
        }
        inputs.clear();

        // The last node in graph order is taken as the output. Its slot is cleared first so that
        // no cleanup path recycles it a second time.
        GLTexture finalResult = results[nodeCount - 1];
        results[nodeCount - 1] = null;
        if (cancelled) {
            if (finalResult != null) recycler.recycle(finalResult);
            return false;
        }

        if (postProcessor != null) {
            // The post-processor gets the final texture under "texOrigin", which is the key
            // BaseFilter.render sizes its output from. Its output then replaces that texture, and
            // the texture it read is recycled.
            inputs.put("texOrigin", finalResult);
            GLTexture renderTexture = postProcessor.apply(inputs);
            recycler.recycle(finalResult);
            finalResult = renderTexture;
            inputs.clear();
            if (cancelled) {
                if (renderTexture != null) recycler.recycle(renderTexture);
                return false;
            }
        }

        for (Input listener : listeners) {
            listener.accept(finalResult);
        }
        // Recycled right after listeners get it, so listeners must copy or draw it within
        // accept.
        recycler.recycle(finalResult);

        // Clears leftover references so the next run starts with empty slots.
        for (int i = 0; i < nodeCount; i++) {
            results[i] = null;
        }

        paramsDirty = false;
        cancelled = false;
        return true;
    }

    /**
     * Creates one filter per adjustment node; its starting parameters come from the node's value
     * map through FilterFactory.create.
     */
    private void buildFilters() {
        for (int i = 0; i < nodes.length; i++) {
            FilterInfoNode node = nodes[i];
            if (node.type == NodeType.ADJUSTMENT) {
                filters[i] = factory.create(node);
            }
        }
        needsBuild = false;
    }

    // recycles every intermediate result still held
    private void cleanupResults(GLTexture[] results, int count) {
        for (int i = 0; i < count; i++) {
            if (results[i] != null) {
                recycler.recycle(results[i]);
                results[i] = null;
            }
        }
    }

    /**
     * process checks this flag before each node, before each render, and after the final and
     * post-processing steps. When it is set, process recycles any results it still holds and
     * returns false.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Releases the program and renderer of each filter that has been created.
     */
    public void releaseFilters() {
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] != null) {
                filters[i].release();
            }
        }
    }

}
