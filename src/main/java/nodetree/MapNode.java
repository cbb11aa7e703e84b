package nodetree;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * A node that has named [children] as other nodes
 * This should be used for non-array children in the file tree
 */
public final class MapNode extends Node {

    private final boolean isOptional;
    /**
     * Keyed by child name and insertion ordered, so iteration follows the order children were
     * added.
     */
    private final Map<String, Node> children;

    public MapNode(String name, boolean isOptional) {
        super(name, null);

        this.isOptional = isOptional;
        this.children = new LinkedHashMap();
    }

    public final boolean isOptional() {
        return isOptional;
    }

    public final Map<String, Node> getChildren() {
        return children;
    }

    /**
     * A child with an existing name replaces the earlier one without any signal.
     */
    public final void addChild(Node child) {
        Intrinsics.checkNotNullParameter(child, "");

        this.children.put(child.getName(), child);
    }

    /**
     * Returns null when no child has this name; callers treat null as a missing path segment.
     */
    public final Node getChild(String name) {
        Intrinsics.checkNotNullParameter(name, "");

        return this.children.get(name);
    }
}
