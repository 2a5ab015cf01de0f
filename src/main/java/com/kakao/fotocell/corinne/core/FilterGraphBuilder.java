/*
 * Collects input, param and adjustment nodes with consecutive indices, plus labeled edges between
 * them, and then build produces a FilterGraph. Each node's index equals its position in the nodes
 * list, and connect and build rely on that to map the Graph's integer vertices back to nodes.
 * build orders nodes by the Graph's chain, requires every added node to appear in that order, and
 * derives per-node input lists from the reversed graph and output lists from the forward graph.
 */
package com.kakao.fotocell.corinne.core;

import android.support.v4.util.Pair;

import com.kakao.fotocell.corinne.c.Edge;
import com.kakao.fotocell.corinne.c.Graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterGraphBuilder {
    /**
     * Kept equal to nodes.size(), because every add method increments it and appends exactly one
     * node.
     */
    private int nextIndex;
    private String name;
    private String description;
    private Graph<Integer, String> edges;
    private ArrayList<FilterInfoNode> nodes;

    public FilterGraphBuilder() {
        name = "";
        description = "";
        nextIndex = 0;
        edges = new Graph<Integer, String>();
        nodes = new ArrayList<FilterInfoNode>();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Rejects self-edges and nodes from another builder: the node stored at the given index must
     * be the very same object. An index beyond this builder's list throws
     * IndexOutOfBoundsException instead. The key becomes the name under which the target filter
     * receives this input, such as "texOrigin".
     */
    public void connect(FilterInfoNode from, FilterInfoNode to, String key) {
        if (from == to || from.index == to.index) throw new IllegalArgumentException();
        if (from != nodes.get(from.index) || to != nodes.get(to.index)) throw new IllegalArgumentException();
        edges.addEdge(from.index, to.index, key);
    }

    public FilterInfoNode addInput(String name) {
        FilterInfoNode node = FilterInfoNode.input(nextIndex++, name);
        nodes.add(node);
        return node;
    }

    public FilterInfoNode addParam(String name, Object value) {
        FilterInfoNode node = FilterInfoNode.param(nextIndex++, name, value);
        nodes.add(node);
        return node;
    }

    /**
     * The args array holds flat key/value pairs, so {"strength", 0.5f} becomes {strength=0.5}. An
     * odd length throws ArrayIndexOutOfBoundsException, a non-String key throws
     * ClassCastException, and a repeated key keeps its last value.
     */
    public FilterInfoNode addAdjustment(String name, Object[] args) {
        Map<String, Object> params = new HashMap<String, Object>();
        for(int i = 0; i < args.length; i += 2) {
            params.put((String) args[i], args[i+1]);
        }
        FilterInfoNode node = FilterInfoNode.adjustment(nextIndex++, name, params);
        nodes.add(node);
        return node;
    }

    public FilterGraph build() {
        FilterInfoNode[] resultNodes = new FilterInfoNode[nodes.size()];
        int adjustmentCount = 0;
        int paramCount = 0;
        int inputCount = 0;
        int nodeCounter = 0;
        // The order getChain yields becomes FilterRunner's evaluation order, so each node must
        // come after the nodes it reads from. A chain longer than the node list would overflow
        // resultNodes.
        for(Integer nodeIndex : edges.getChain()) {
            FilterInfoNode node = nodes.get(nodeIndex);
            resultNodes[nodeCounter++] = node;
            switch (node.type) {
                case INPUT:
                    ++inputCount;
                    break;
                case PARAM:
                    ++paramCount;
                    break;
                case ADJUSTMENT:
                    ++adjustmentCount;
                    break;

            }
        }
        // Catches nodes that never appear in the chain, such as a node with no edges. For example,
        // with 5 added nodes and a chain of 4, the message reports 5 and 4.
        if(nodes.size() != nodeCounter) {
            // has not used node
            throw new IllegalStateException(String.format(name + "(" + description + ") has not used nodes - builder node count: %d, flow node count: %d", nodes.size(), nodeCounter));
        }
        HashMap<FilterInfoNode, List<Pair<String, FilterInfoNode>>> inputFilters = new HashMap<FilterInfoNode, List<Pair<String, FilterInfoNode>>>();
        // Reversing the edges makes edgesFrom list a node's sources while keeping the labels, so
        // each pair is (input key, source node).
        Graph<Integer, String> inputGraph = edges.reverse();
        for(Integer nodeIndex : inputGraph.nodes()) {
            FilterInfoNode node = nodes.get(nodeIndex);
            List<Pair<String, FilterInfoNode>> inputList = new ArrayList<Pair<String, FilterInfoNode>>();
            for(Edge<Integer, String> edge : inputGraph.edgesFrom(nodeIndex)) {
                Pair<String, FilterInfoNode> entry = new Pair<String, FilterInfoNode>(edge.getLabel(), nodes.get(edge.getTarget()));
                inputList.add(entry);
            }
            inputFilters.put(node, inputList);
        }

        HashMap<FilterInfoNode, List<Pair<String, FilterInfoNode>>> outputFilters = new HashMap<FilterInfoNode, List<Pair<String, FilterInfoNode>>>();
        for(Integer nodeIndex : edges.nodes()) {
            FilterInfoNode node = nodes.get(nodeIndex);
            List<Pair<String, FilterInfoNode>> outputList = new ArrayList<Pair<String, FilterInfoNode>>();
            for(Edge<Integer, String> edge : edges.edgesFrom(nodeIndex)) {
                Pair<String, FilterInfoNode> entry = new Pair<String, FilterInfoNode>(edge.getLabel(), nodes.get(edge.getTarget()));
                outputList.add(entry);
            }
            outputFilters.put(node, outputList);
        }
        return new FilterGraph(name, description, resultNodes, adjustmentCount, inputCount, paramCount, inputFilters, outputFilters);
    }
}
