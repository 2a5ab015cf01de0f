/*
 * Describes one graph node with final fields: a builder-assigned index, a kind, a name and a value
 * whose shape is fixed by the static factory for that kind. The class does not override equals or
 * hashCode, so the HashMaps in FilterGraph key nodes by identity.
 */
package com.kakao.fotocell.corinne.core;

import java.util.Map;

public final class FilterInfoNode {
    /**
     * Position in the builder's list, which can differ from the position in FilterGraph.getNodes.
     */
    public final int index;
    public final NodeType type;
    public final String name;
    public final Object value; // Input: empty string, Adjustment: value is Map, Param: value is paramValue

    public FilterInfoNode(int index, NodeType type, String name, Object value) {
        this.index = index;
        this.type = type;
        this.name = name;
        this.value = value;
    }

    /**
     * True only for an INPUT node named exactly "source".
     */
    public boolean isSource() {
        return type == NodeType.INPUT && name.equals("source");
    }

    public static FilterInfoNode input(int index, String name) {
        return new FilterInfoNode(index, NodeType.INPUT, name, "");
    }

    public static FilterInfoNode adjustment(int index, String name, Map<String, Object> params) {
        return new FilterInfoNode(index, NodeType.ADJUSTMENT, name, params);
    }

    public static FilterInfoNode param(int index, String name, Object value) {
        return new FilterInfoNode(index, NodeType.PARAM, name, value);
    }

    public enum NodeType {
        INPUT, ADJUSTMENT, PARAM
    }
}
