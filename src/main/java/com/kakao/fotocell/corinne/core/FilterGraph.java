/*
 * Holds a built filter graph: its nodes, in the order chosen by FilterGraphBuilder.build, and each
 * node's incoming and outgoing labeled edges. FilterRunner reads getNodes for its evaluation order
 * and uses getInputs and getOutputs once, at construction, to precompute input slots and consumer
 * counts. Node lookups scan the array linearly and match on type plus index or name.
 */
package com.kakao.fotocell.corinne.core;

import android.support.v4.util.Pair;

import com.kakao.fotocell.corinne.core.FilterInfoNode.NodeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterGraph {

    private final int adjustmentCount;
    private final int inputCount;
    private final int paramCount;

    private String name;
    private String description;

    /**
     * FilterRunner evaluates nodes in this array order and takes the last entry as the final
     * output.
     */
    private final FilterInfoNode[] nodes;
    /**
     * Maps each node to (input key, source node) pairs. The keys come from the labels passed to
     * FilterGraphBuilder.connect.
     */
    private final HashMap<FilterInfoNode, List<Pair<String, FilterInfoNode>>> inputEdges;
    private final HashMap<FilterInfoNode, List<Pair<String, FilterInfoNode>>> outputEdges;

    FilterGraph(String name, String description, FilterInfoNode[] nodes, int adjustmentCount, int inputCount, int paramCount,
                HashMap<FilterInfoNode, List<Pair<String, FilterInfoNode>>> inputEdges,
                HashMap<FilterInfoNode, List<Pair<String, FilterInfoNode>>> outputEdges) {
        this.name = name;
        this.description = description;
        this.nodes = nodes;
        this.adjustmentCount = adjustmentCount;
        this.inputCount = inputCount;
        this.paramCount = paramCount;
        this.inputEdges = inputEdges;
        this.outputEdges = outputEdges;
    }

    public FilterInfoNode[] getNodes() {
        return nodes;
    }

    /**
     * The result is keyed by label, so two edges into the same node with the same label collapse
     * to the later one. A node without an entry in inputEdges makes the loop throw
     * NullPointerException.
     */
    public Map<String, FilterInfoNode> getInputs(FilterInfoNode node) {
        Map<String, FilterInfoNode> inputs = new HashMap<String, FilterInfoNode>();
        List<Pair<String, FilterInfoNode>> inputList = inputEdges.get(node);
        for (Pair<String, FilterInfoNode> entry : inputList) {
            inputs.put(entry.first, entry.second);
        }
        return inputs;
    }

    /**
     * Labels are dropped and duplicates kept. FilterRunner uses the list's size as the number of
     * times this node's result will be read.
     */
    public List<FilterInfoNode> getOutputs(FilterInfoNode node) {
        List<FilterInfoNode> outputs = new ArrayList<FilterInfoNode>();
        List<Pair<String, FilterInfoNode>> outputList = outputEdges.get(node);
        for (Pair<String, FilterInfoNode> entry : outputList) {
            outputs.add(entry.second);
        }
        return outputs;
    }

    public List<FilterInfoNode> getInputNodes() {
        List<FilterInfoNode> list = new ArrayList<FilterInfoNode>();
        for(FilterInfoNode node : nodes) {
            if(node.type == NodeType.INPUT) {
                list.add(node);
            }
        }
        return list;
    }

    /**
     * The index is the builder-assigned node index, not the position in getNodes; null is returned
     * when no input node has it.
     */
    public FilterInfoNode findInput(int index) {
        return findNodeByIndex(NodeType.INPUT, index);
    }

    /**
     * Returns the first PARAM node whose name is equal, or null if none matches.
     */
    public FilterInfoNode findParam(String name) {
        return findNode(NodeType.PARAM, name);
    }

    private FilterInfoNode findNode(NodeType type, String name) {
        for (FilterInfoNode node : nodes) {
            if (node.type == type && node.name.equals(name)) {
                return node;
            }
        }
        return null;
    }

    private FilterInfoNode findNodeByIndex(NodeType type, int index) {
        for (FilterInfoNode node : nodes) {
            if (node.type == type && node.index == index) {
                return node;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
