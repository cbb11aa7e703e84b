/*
 * Walks a tree of MapNode, ListNode and LeafNode nodes along a list of names, one name per level.
 * insert creates any missing intermediate maps and attaches the node under the last name, and find
 * returns the node at the path or throws. When a step lands on a ListNode, the element is picked
 * from indexes, whose key is the path prefix up to and including that list's name. Both methods
 * need a non-empty path.
 */
package nodetree;

import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class NodePaths {

    /**
     * Inserts a node into a path.
     *
     * @return Whether the node could be inserted
     */
    public static boolean insert(MapNode root, List<String> path, Node node, Map<List<String>, Integer> indexes) {
        Intrinsics.checkNotNullParameter(root, "");
        Intrinsics.checkNotNullParameter(path, "");
        Intrinsics.checkNotNullParameter(node, "");

        return insertFrom(root, path, node, indexes, 0);
    }

    /**
     * This works as a loop rather than recursion, moving root one level deeper for each name.
     */
    private static boolean insertFrom(MapNode root, List<String> path, Node node, Map<List<String>, Integer> indexes, int index) {
        Node current;
        while (true) {
            // An empty path throws IndexOutOfBoundsException here.
            current = root.getChild(path.get(index));
            // The last name is never descended into and is handled after the loop.
            if (index == CollectionsKt.getLastIndex(path)) {
                break;
            }

            if (current == null) {
                // A new intermediate map is marked optional when the node being inserted is a
                // LeafNode.
                MapNode mapNode = new MapNode(path.get(index), node instanceof LeafNode);
                root.addChild(mapNode);
                root = mapNode;
                ++index;
            } else if (current instanceof MapNode) {
                root = (MapNode) current;
                ++index;
            } else if (current instanceof ListNode) {
                // A ListNode in the middle of the path cannot be resolved without indexes.
                if (indexes == null) {
                    throw new IllegalStateException("Check failed.");
                }

                // For a path [a, b, c] where b is a list, the key is [a, b], and a stored value of
                // 2 selects b's third element.
                Integer storedIndex = indexes.get(path.subList(0, index + 1));
                // A missing index entry throws NullPointerException.
                Intrinsics.checkNotNull(storedIndex);
                root = ((ListNode) current).getChild(storedIndex);
                ++index;
            } else {
                if (current instanceof LeafNode) {
                    // Reports failure when a leaf already occupies a position that must be
                    // descended through.
                    return false;
                }
                throw new NoWhenBranchMatchedException();
            }
        }

        boolean inserted;
        if (current == null) {
            root.addChild(node);
            inserted = true;
        } else {
            // When the name is taken, the new node is never attached. The call reports success
            // only for a MapNode that lands on an existing, non-optional MapNode.
            inserted = current instanceof MapNode && node instanceof MapNode && !((MapNode) current).isOptional();
        }

        return inserted;
    }

    /**
     * Finds the node based on its [path]
     *
     * @throws IllegalStateException if no node is found for the specific path
     */
    public static <N extends Node> N find(MapNode root, List<String> path, Map<List<String>, Integer> indexes) {
        Intrinsics.checkNotNullParameter(root, "");
        Intrinsics.checkNotNullParameter(path, "");

        return findFrom(root, path, indexes, 0);
    }

    @SuppressWarnings("unchecked")
    private static <N extends Node> N findFrom(MapNode root, List<String> path, Map<List<String>, Integer> indexes, int index) {
        Node current;
        while (true) {
            current = root.getChild(path.get(index));
            if (index == CollectionsKt.getLastIndex(path)) {
                break;
            }

            // A missing name or a leaf before the last step means the path cannot go on.
            if (current == null || current instanceof LeafNode) {
                throw new IllegalStateException("Node on " + path + " not found");
            }

            if (current instanceof MapNode) {
                root = (MapNode) current;
                ++index;
            } else {
                if (!(current instanceof ListNode)) {
                    throw new NoWhenBranchMatchedException();
                }

                if (indexes == null) {
                    throw new IllegalStateException("Check failed.");
                }

                // The element index is looked up by path prefix, as in insertFrom, and a missing
                // entry throws NullPointerException.
                Integer storedIndex = indexes.get(path.subList(0, index + 1));
                Intrinsics.checkNotNull(storedIndex);
                root = ((ListNode) current).getChild(storedIndex);
                ++index;
            }
        }

        if (current == null) {
            throw new IllegalStateException("Node on " + path + " not found");
        } else {
            // The cast is unchecked, so a wrong N shows up later as a ClassCastException at the
            // caller's use site.
            return (N) current;
        }
    }
}
