package toml;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.serialization.SerializationException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.encoding.AbstractDecoder;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.modules.SerializersModule;

import nodetree.LeafNode;
import nodetree.ListNode;
import nodetree.MapNode;
import nodetree.Node;

/**
 * Walks a node tree: a class or a map from a MapNode's children, a list from a ListNode's
 * elements, strings and ints from a LeafNode's Descriptor.
 */
final class TomlDecoder extends AbstractDecoder {

    /**
     * The children of the structure being read; a map reads each one twice, as key and as value.
     */
    private final List<Node> elements;
    /**
     * True only when decoding a map, where each child yields two indexes.
     */
    private final boolean mapEntries;
    /**
     * Counts the indexes returned so far; for a map that is two per child.
     */
    private int position;
    /**
     * The node whose value is decoded next.
     */
    private Node current;

    TomlDecoder(Node node) {
        // The top-level decoder has no elements; only current is read, by beginStructure or a
        // value call.
        this(CollectionsKt.emptyList(), false);
        current = node;
    }

    private TomlDecoder(List<Node> elements, boolean mapEntries) {
        this.elements = elements;
        this.mapEntries = mapEntries;
    }

    @Override
    public SerializersModule getSerializersModule() {
        return TomlCompanion.INSTANCE.getSerializersModule();
    }

    @Override
    public CompositeDecoder beginStructure(SerialDescriptor descriptor) {
        if (descriptor.getKind() == StructureKind.LIST.INSTANCE) {
            if (current instanceof ListNode list) {
                return new TomlDecoder(new ArrayList<Node>(list.getChildren()), false);
            }
        } else if (current instanceof MapNode map) {
            // A MapNode can back a class or a map; only a map pairs each child as key and value.
            return new TomlDecoder(new ArrayList<Node>(map.getChildren().values()), descriptor.getKind() == StructureKind.MAP.INSTANCE);
        }
        // Also reached when a list is expected but a MapNode is found, or when current is a leaf.
        throw new SerializationException("Key " + current.getName() + " is not a " + descriptor.getKind());
    }

    @Override
    public int decodeElementIndex(SerialDescriptor descriptor) {
        // For a map, positions 0 and 1 both read child 0 (as key and as value), 2 and 3 read child
        // 1.
        int element = mapEntries ? position / 2 : position;
        if (element >= elements.size()) {
            return CompositeDecoder.DECODE_DONE;
        }
        current = elements.get(element);
        // Lists and maps use this running position, so a map's keys get even indexes and its
        // values odd ones.
        int index = position++;
        // An unknown name gives UNKNOWN_NAME, which the generated deserialize rejects.
        return descriptor.getKind() == StructureKind.CLASS.INSTANCE ? descriptor.getElementIndex(current.getName()) : index;
    }

    @Override
    public String decodeString() {
        // A map entry's key is the child's name; position is odd right after the key's index.
        if (mapEntries && position % 2 == 1) {
            return current.getName();
        }
        return (String) value(String.class, "a string");
    }

    @Override
    public int decodeInt() {
        return (Integer) value(Integer.class, "an integer");
    }

    private Object value(Class<?> type, String expected) {
        // A wrong type, e.g. prefix = 1 for a string field, gives "Key prefix must be a string".
        if (current instanceof LeafNode leaf && type.isInstance(leaf.getDescriptor().getValue())) {
            return leaf.getDescriptor().getValue();
        }
        throw new SerializationException("Key " + current.getName() + " must be " + expected);
    }
}
