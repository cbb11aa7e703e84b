/*
 * Checks LanguageInfoConfig.Companion.load on TOML files in a temporary folder: a full config with
 * two [[languages]] entries, the bundled file copied when none exists, and each kind of load
 * error.
 */
package languageconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.SerializationException;
import kotlinx.serialization.UnknownFieldException;

import language.Language;

class LanguageInfoConfigTest {

    @TempDir
    Path dir;

    /**
     * Writes the given lines to languages.toml in the temporary folder and loads it.
     */
    private LanguageInfoConfig load(String... lines) throws Exception {
        File file = dir.resolve("languages.toml").toFile();
        Files.write(file.toPath(), List.of(lines));
        return LanguageInfoConfig.Companion.load(file);
    }

    @Test
    void loadsLanguagesByCode() throws Exception {
        // Covers a trailing comment, a blank line, escaped quotes, a negative integer and a table
        // header nested in a list element.
        LanguageInfoConfig config = load(
                "prefix = \"[Game] \" # shown first",
                "[[languages]]",
                "languageCode = \"en_US\"",
                "displayName = \"English\"",
                "headId = 0",
                "",
                "[[languages]]",
                "languageCode = \"de_DE\"",
                "displayName = \"Deutsch \\\"DE\\\"\"",
                "headId = -12",
                "[languages.loadedTranslations]",
                "open = \"Öffnen\"");

        // Languages are keyed by languageCode in file order.
        assertEquals(List.of("en_US", "de_DE"), List.copyOf(config.getLanguages().keySet()));
        assertEquals(new Language(7, "en_US", "English", 0, null, null), config.getLanguages().get("en_US"));
        // The [languages.loadedTranslations] header follows the second [[languages]] header, so
        // only de_DE gets the table.
        assertEquals(new Language(15, "de_DE", "Deutsch \"DE\"", -12, Map.of("open", "Öffnen"), null), config.getLanguages().get("de_DE"));
    }

    @Test
    void copiesTheBundledFileOnFirstUse() throws Exception {
        // Neither the file nor its config folder exists before load.
        File file = dir.resolve("config/languages.toml").toFile();

        LanguageInfoConfig config = LanguageInfoConfig.Companion.load(file);

        assertTrue(file.isFile());
        assertEquals(List.of("en_US"), List.copyOf(config.getLanguages().keySet()));
    }

    @Test
    void rejectsBadConfigs() {
        // displayName is missing, which the generated deserializer rejects.
        assertThrows(MissingFieldException.class, () -> load("prefix = \"\"", "[[languages]]", "languageCode = \"en_US\"", "headId = 0"));
        assertThrows(UnknownFieldException.class, () -> load("prefix = \"\"", "colour = \"red\"", "[[languages]]"));
        SerializationException twice = assertThrows(SerializationException.class, () -> load("prefix = \"\"", "prefix = \"x\""));
        assertTrue(twice.getMessage().startsWith("Line 2:"), twice.getMessage());
        // An integer where a string is expected fails while decoding, with the key named in the
        // message.
        SerializationException wrongType = assertThrows(SerializationException.class, () -> load("prefix = 1", "[[languages]]"));
        assertTrue(wrongType.getMessage().contains("prefix"), wrongType.getMessage());
        // A line without '=' fails with its line number.
        SerializationException badLine = assertThrows(SerializationException.class, () -> load("prefix = \"\"", "[[languages]]", "headId 0"));
        assertTrue(badLine.getMessage().startsWith("Line 3:"), badLine.getMessage());
    }
}
