/*
 * Directed graph stored as a map from each node to its outgoing edges in insertion order. Nodes
 * exist only through addEdge, which registers both ends, so every target also has a list, possibly
 * empty. getChain hands the graph to GraphChainBuilder to order its nodes.
 */
package com.kakao.fotocell.corinne.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Directed Graph Model
 */
public class Graph<T, S> {
    final HashMap<T, List<Edge<T, S>>> adjacency = new HashMap<>();

    public Set<T> nodes() {
        return adjacency.keySet();
    }

    public void addEdge(T source, T target, S label) {
        if (!adjacency.containsKey(source)) {
            adjacency.put(source, new ArrayList<>());
        }
        if (!adjacency.containsKey(target)) {
            adjacency.put(target, new ArrayList<>());
        }
        // Parallel edges are kept, so adding the same pair twice makes the target appear twice in
        // successors.
        adjacency.get(source).add(new Edge<>(source, target, label));
    }

    /**
     * The node must have been added through addEdge; otherwise adjacency.get returns null and the
     * loop throws NullPointerException.
     */
    public Iterable<T> successors(T node) {
        List<T> targets = new ArrayList<>();
        for (Edge<T, S> edge : adjacency.get(node)) {
            targets.add(edge.target);
        }
        return targets;
    }

    public Iterable<Edge<T, S>> edgesFrom(T node) {
        return new ArrayList<>(adjacency.get(node));
    }

    public Graph<T, S> reverse() {
        Graph<T, S> transpose = new Graph<>();
        for (T source : adjacency.keySet()) {
            for (Edge<T, S> edge : adjacency.get(source)) {
                transpose.addEdge(edge.target, edge.source, edge.label);
            }
        }
        return transpose;
    }

    /**
     * Roots are nodes with no incoming edge, in HashMap iteration order. Example: edges A->B and
     * C->B give roots A and C.
     */
    public List<T> getRoots() {
        HashMap<T, Boolean> hasIncomingEdges = new HashMap<>();
        for (T source : adjacency.keySet()) {
            hasIncomingEdges.put(source, false);
        }
        for (T source : adjacency.keySet()) {
            for (Edge<T, S> edge : adjacency.get(source)) {
                hasIncomingEdges.put(edge.target, true);
            }
        }
        List<T> roots = new ArrayList<>();
        for (T node : hasIncomingEdges.keySet()) {
            if (!hasIncomingEdges.get(node)) {
                roots.add(node);
            }
        }
        return roots;
    }

    public List<T> getChain() {
        GraphChainBuilder<T> builder = new GraphChainBuilder<>(this);
        return builder.chain;
    }
}
