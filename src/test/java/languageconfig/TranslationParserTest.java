/*
 * Checks TranslationParser.parse: the accepted syntax and the "[Lline:column]: " messages for
 * broken lines.
 */
package languageconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import exception.TranslationFormatException;

class TranslationParserTest {

    @Test
    void parsesTablesDottedKeysAndMultiLineValues() {
        // The '#' inside the quoted value is kept, and the triple-quoted value over three lines is
        // joined with no line breaks into "firstsecondlast".
        Map<String, String> parsed = TranslationParser.INSTANCE.parse(List.of(
                "# greeting",
                "hello = \"Hi \\\"you\\\" # here\" # comment",
                "[menu]",
                "item.open = \"Open\"",
                "empty = \"\"",
                "text = \"\"\"first",
                "second",
                "last\"\"\""));

        assertEquals(Map.of("hello", "Hi \"you\" # here", "menu.item.open", "Open", "menu.empty", "", "menu.text", "firstsecondlast"), parsed);
    }

    @Test
    void reportsLineAndColumnOfBadLines() {
        // Columns count from 1: in "b = 2" column 5 is the unquoted 2, in "a..b" column 3 is the
        // second dot, and for "[menu" column 6 lies just past the end.
        assertEquals("[L2:5]: Invalid character, expected '\"'",
                assertThrows(TranslationFormatException.class, () -> TranslationParser.INSTANCE.parse(List.of("a = \"1\"", "b = 2"))).getMessage());
        assertEquals("[L1:3]: Double dot not allowed",
                assertThrows(TranslationFormatException.class, () -> TranslationParser.INSTANCE.parse(List.of("a..b = \"1\""))).getMessage());
        assertEquals("[L1:6]: Started table declaration line but didn't end with ]",
                assertThrows(TranslationFormatException.class, () -> TranslationParser.INSTANCE.parse(List.of("[menu"))).getMessage());
    }
}
