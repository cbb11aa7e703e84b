/*
 * A named tree node that holds an ordered list of MapNode elements. Elements are reached by
 * position, so NodePaths picks them through stored indexes.
 */
package nodetree;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * A node that has a list of other element nodes
 */
public final class ListNode extends Node {

    private final List<MapNode> children;

    public ListNode(String name) {
        super(name, null);

        children = new ArrayList();
    }

    public final List<MapNode> getChildren() {
        return children;
    }

    public final void addChild(MapNode child) {
        Intrinsics.checkNotNullParameter(child, "");

        this.children.add(child);
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    public final MapNode getChild(int index) {
        return children.get(index);
    }
}
