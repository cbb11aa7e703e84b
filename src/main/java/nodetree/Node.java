package nodetree;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Representation of a path in a tree. These are based on a recursive data structure.
 * <p>
 * Nodes can be leafs with attached descriptors, lists (arrays) of other nodes aka {@link ListNode}s and a {@link MapNode}
 * that allows assigning children under a certain name.
 */
public abstract class Node {

    /**
     * The name is the whole identity of a node: equals and hashCode use only it and the runtime
     * class, so children are ignored.
     */
    private final String name;

    private Node(String name) {
        this.name = name;
    }

    public Node(String name, DefaultConstructorMarker marker) {
        this(name);
    }

    public final String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a ListNode and a MapNode with the same name are never equal.
        if (o == null || getClass() != o.getClass()) return false;
        Node node = (Node) o;
        return Intrinsics.areEqual(name, node.name);
    }

    @Override
    public int hashCode() {
        // Throws if the name is null, although equals tolerates a null name.
        return name.hashCode();
    }
}
