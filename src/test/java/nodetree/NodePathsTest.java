/*
 * Checks NodePaths.insert and find: how a path crosses a ListNode through the index recorded for
 * the list's path, and when insert refuses a path.
 */
package nodetree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import toml.Descriptor;

class NodePathsTest {

    @Test
    void crossesListsByTheRecordedIndex() {
        MapNode root = new MapNode("", false);
        Map<List<String>, Integer> indexes = new HashMap<>();
        ListNode list = new ListNode("items");
        // The list goes in empty; two elements are added by hand and index 1 recorded, as two
        // [[items]] headers would leave it.
        assertTrue(NodePaths.insert(root, List.of("items"), list, indexes));
        list.addChild(new MapNode("items", false));
        list.addChild(new MapNode("items", false));
        indexes.put(List.of("items"), 1);
        LeafNode leaf = new LeafNode("name", new Descriptor("second"));

        assertTrue(NodePaths.insert(root, List.of("items", "name"), leaf, indexes));

        assertSame(leaf, list.getChild(1).getChild("name"));
        assertSame(leaf, NodePaths.find(root, List.of("items", "name"), indexes));
        indexes.put(List.of("items"), 0);
        // With the index set back to 0, find looks in the first element, which has no "name", and
        // throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> NodePaths.find(root, List.of("items", "name"), indexes));
    }

    @Test
    void refusesKeysGivenTwiceAndPathsThroughLeaves() {
        MapNode root = new MapNode("", false);
        // A null index map serves when no list is crossed; the missing map "a" is created on the
        // way.
        assertTrue(NodePaths.insert(root, List.of("a", "b"), new LeafNode("b", new Descriptor(1)), null));

        // A second value for the same key and a path through the leaf "b" are both refused.
        assertFalse(NodePaths.insert(root, List.of("a", "b"), new LeafNode("b", new Descriptor(2)), null));
        assertFalse(NodePaths.insert(root, List.of("a", "b", "c"), new LeafNode("c", new Descriptor(3)), null));
        // "a" was made by a dotted key, so a table header over it is refused.
        assertFalse(NodePaths.insert(root, List.of("a"), new MapNode("a", false), null));
        // The first value survives the refused inserts.
        assertEquals(1, ((LeafNode) NodePaths.find(root, List.of("a", "b"), null)).getDescriptor().getValue());
    }
}
