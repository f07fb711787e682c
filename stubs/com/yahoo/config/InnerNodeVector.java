// Stand-in for the config library's InnerNodeVector: only what SpoolerConfig uses.
package com.yahoo.config;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A read-only list of inner nodes, holding its own copy of the nodes it was given.
 */
public class InnerNodeVector<NODE extends InnerNode> extends AbstractList<NODE> {

    private final List<NODE> nodes;

    public InnerNodeVector(List<NODE> nodes) {
        this.nodes = new ArrayList<>(nodes);
    }

    @Override
    public NODE get(int index) { return nodes.get(index); }

    @Override
    public int size() { return nodes.size(); }
}
