/*
 * Orders a graph's nodes depth-first from its roots so each node follows all its predecessors,
 * leaving the result in chain once the constructor returns. reachable[a][b] marks the edge a->b as
 * traversed; a node joins the chain only when all its incoming edges are marked, so nodes on a
 * cycle are never added.
 */
package com.kakao.fotocell.corinne.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class GraphChainBuilder<T> {
    final Graph<T, ?> graph;
    final Graph<T, ?> reversed;

    boolean[][] reachable;
    List<T> chain;
    HashMap<T, Integer> indexOf;

    GraphChainBuilder(Graph<T, ?> graph) {
        this.graph = graph;
        this.reversed = graph.reverse();
        List<T> roots = graph.getRoots();

        this.reachable = new boolean[graph.nodes().size()][graph.nodes().size()];
        this.chain = new ArrayList<>();

        this.indexOf = new HashMap<>();
        int i = 0;
        // Indices follow HashMap key order; they only need to be distinct within 0..n-1 to address
        // reachable.
        for (T node : graph.adjacency.keySet()) {
            indexOf.put(node, i);
            i++;
        }

        for (T root : roots) {
            visit(root);
        }
    }

    // Adds a node once all its upstream nodes are linked to it, then descends.
    void visit(T node) {
        // Example: edges A->C and B->C. Visiting A adds A and marks A->C; C then returns because
        // B->C is unmarked. Visiting B adds B, marks B->C, and C is now added, giving A, B, C.
        int index = indexOf.get(node);
        boolean upstreamVisited = true;

        for (T upstream : reversed.successors(node)) {
            int upstreamIndex = indexOf.get(upstream);
            if (!reachable[upstreamIndex][index]) {
                upstreamVisited = false;
                break;
            }
        }

        if (!upstreamVisited) {
            return;
        }

        chain.add(node);

        for (T downstream : graph.successors(node)) {
            int downstreamIndex = indexOf.get(downstream);
            if (reachable[index][downstreamIndex]) {
                continue;
            }
            reachable[index][downstreamIndex] = true;
            reachable[downstreamIndex][index] = true;
            visit(downstream);
        }
    }
}
