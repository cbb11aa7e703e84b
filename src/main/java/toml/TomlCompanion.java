/*
 * Turns TOML text into a MapNode tree and lets a TomlDecoder feed that tree to a
 * kotlinx.serialization deserializer; encoding always throws. parse reads line by line, keeping
 * the current header path and, for each [[list]] path, the index of its newest element, which
 * NodePaths uses to send later keys into that element. Syntax errors and clashes surface as
 * SerializationException with a "Line n: " prefix before any decoding starts.
 */
package toml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.SerializationException;
import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.StringFormat;
import kotlinx.serialization.modules.SerializersModule;
import kotlinx.serialization.modules.SerializersModuleKt;

import nodetree.LeafNode;
import nodetree.ListNode;
import nodetree.MapNode;
import nodetree.Node;
import nodetree.NodePaths;

/**
 * Reads TOML into a node tree and decodes the tree with the generated serializers. Supported are
 * comments, bare and dotted keys, [table] and [[list]] headers, double-quoted strings (with \" and
 * \\ escapes) and integers.
 */
public final class TomlCompanion implements StringFormat {

    public static final TomlCompanion INSTANCE = new TomlCompanion();

    private TomlCompanion() {
    }

    @Override
    public SerializersModule getSerializersModule() {
        // The module is empty, so no contextual or polymorphic serializers are registered for
        // decoding.
        return SerializersModuleKt.getEmptySerializersModule();
    }

    @Override
    public <T> String encodeToString(SerializationStrategy<? super T> serializer, T value) {
        throw new UnsupportedOperationException("Writing TOML is not supported");
    }

    @Override
    public <T> T decodeFromString(DeserializationStrategy<? extends T> deserializer, String string) {
        Intrinsics.checkNotNullParameter(deserializer, "");
        Intrinsics.checkNotNullParameter(string, "");
        // The whole text is parsed first, so a broken line fails before the deserializer runs;
        // missing or unknown fields are then reported by the generated deserializer.
        return new TomlDecoder(parse(string)).decodeSerializableValue(deserializer);
    }

    /**
     * Keys go below the path of the last header. A [[list]] header adds a new element to the list
     * and records its index under the list's path, so that the keys after it go into that element.
     */
    private static MapNode parse(String text) {
        MapNode root = new MapNode("", false);
        // Maps a [[list]] path to the index of its last element; only [[list]] headers fill it.
        Map<List<String>, Integer> indexes = new LinkedHashMap();
        // An empty header path puts keys that come before any header into the root.
        List<String> table = CollectionsKt.emptyList();
        int line = 0;
        for (String raw : StringsKt.lines(text)) {
            line++;
            String content = stripComment(raw).trim();
            if (content.isEmpty()) {
                continue;
            }
            try {
                // The [[ test must come first, since "[[a]]" also starts with '[' and ends with
                // ']'.
                if (content.startsWith("[[") && content.endsWith("]]")) {
                    table = parseKey(content.substring(2, content.length() - 2), line);
                    ListNode list = new ListNode(CollectionsKt.last(table));
                    // On a later header the list exists already; find fails when a key is in the way.
                    if (!NodePaths.insert(root, table, list, indexes)) {
                        Node existing = NodePaths.find(root, table, indexes);
                        if (!(existing instanceof ListNode)) {
                            throw fail(line, "Key " + table + " is not a list");
                        }
                        list = (ListNode) existing;
                    }
                    // Each [[list]] header appends a fresh empty element named after the list.
                    list.addChild(new MapNode(list.getName(), false));
                    // After the second [[languages]] header this is 1, so the following keys and a
                    // [languages.sub] header land in element 1.
                    indexes.put(table, list.getChildren().size() - 1);
                } else if (content.startsWith("[") && content.endsWith("]")) {
                    table = parseKey(content.substring(1, content.length() - 1), line);
                    if (!NodePaths.insert(root, table, new MapNode(CollectionsKt.last(table), false), indexes)) {
                        throw fail(line, "Table " + table + " is defined twice");
                    }
                } else {
                    // The first '=' splits key from value, so in a = "x=y" the value keeps its
                    // '='.
                    int equals = content.indexOf('=');
                    if (equals < 0) {
                        throw fail(line, "Expected 'key = value' or a table header");
                    }
                    // Keys are relative to the last header: under [menu], item.open becomes [menu,
                    // item, open].
                    List<String> path = CollectionsKt.plus(table, parseKey(content.substring(0, equals), line));
                    Descriptor value = parseValue(content.substring(equals + 1).trim(), line);
                    if (!NodePaths.insert(root, path, new LeafNode(CollectionsKt.last(path), value), indexes)) {
                        throw fail(line, "Key " + path + " is defined twice");
                    }
                }
            } catch (IllegalStateException e) {
                throw fail(line, e.getMessage());
            }
        }
        return root;
    }

    /**
     * Cuts the line at the first '#' outside a string.
     */
    private static String stripComment(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // Inside a string a backslash skips the next character, so in x = "a \" # b" # c only
            // the last '#' starts the comment.
            if (quoted && c == '\\') {
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == '#' && !quoted) {
                return line.substring(0, i);
            }
        }
        return line;
    }

    private static List<String> parseKey(String key, int line) {
        // Empty parts are kept, so "a..b" or an empty key yields a part that fails the pattern
        // below; parts are trimmed, so "a . b" gives [a, b].
        List<String> parts = StringsKt.split(key, new String[]{"."}, false, 0);
        List<String> path = new ArrayList();
        for (String part : parts) {
            String name = part.trim();
            if (!name.matches("[A-Za-z0-9_-]+")) {
                throw fail(line, "Invalid key '" + key.trim() + "'");
            }
            path.add(name);
        }
        return path;
    }

    private static Descriptor parseValue(String text, int line) {
        // Both quotes are required, so a lone '"' is not read as an empty string.
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            StringBuilder value = new StringBuilder();
            for (int i = 1; i < text.length() - 1; i++) {
                char c = text.charAt(i);
                // Only \" and \\ are escapes, and the escaped character must lie inside the
                // quotes: in "a\" the backslash precedes the closing quote and the string is
                // refused, as is any other backslash or bare quote.
                if (c == '\\' && i + 1 < text.length() - 1 && (text.charAt(i + 1) == '"' || text.charAt(i + 1) == '\\')) {
                    c = text.charAt(++i);
                } else if (c == '\\' || c == '"') {
                    throw fail(line, "Invalid string " + text);
                }
                value.append(c);
            }
            return new Descriptor(value.toString());
        }
        // Unquoted values must be an Int: "-12" gives -12, while 3000000000 exceeds the int range,
        // gives null and is refused.
        Integer number = StringsKt.toIntOrNull(text);
        if (number == null) {
            throw fail(line, "Expected a string or an integer, got '" + text + "'");
        }
        return new Descriptor(number);
    }

    private static SerializationException fail(int line, String message) {
        // Returned rather than thrown so each caller writes throw fail(...) and its branch visibly
        // ends.
        return new SerializationException("Line " + line + ": " + message);
    }
}
