/*
 * Checks TranslationLoader.loadTranslations on a temporary folder: merging its files, what its
 * boolean flag does with a broken file, and a missing folder.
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

import exception.TranslationFormatException;

class TranslationLoaderTest {

    @TempDir
    Path dir;

    @Test
    void mergesEveryFileOfTheFolder() throws Exception {
        Files.write(dir.resolve("a.toml"), List.of("[menu]", "open = \"Open\""));
        Files.write(dir.resolve("b.toml"), List.of("close = \"Close\""));
        Files.createDirectory(dir.resolve("sub"));

        // Keys under a table come back dotted ("menu.open"), and the subfolder adds nothing and
        // raises no error.
        assertEquals(Map.of("menu.open", "Open", "close", "Close"), TranslationLoader.INSTANCE.loadTranslations(dir.toFile(), false));
    }

    @Test
    void badFileStopsLoadingOrIsSkipped() throws Exception {
        Files.write(dir.resolve("good.toml"), List.of("open = \"Open\""));
        Files.write(dir.resolve("bad.toml"), List.of("close = Close"));

        // With false the format error escapes wrapped in a RuntimeException whose cause is the
        // TranslationFormatException; with true the broken file is skipped and the good file's
        // keys still return.
        RuntimeException error = assertThrows(RuntimeException.class, () -> TranslationLoader.INSTANCE.loadTranslations(dir.toFile(), false));
        assertTrue(error.getCause() instanceof TranslationFormatException);
        assertEquals(Map.of("open", "Open"), TranslationLoader.INSTANCE.loadTranslations(dir.toFile(), true));
    }

    @Test
    void missingFolderIsCreatedAndEmpty() {
        File missing = dir.resolve("en_US").toFile();

        // A missing folder yields an empty map and is created on disk.
        assertEquals(Map.of(), TranslationLoader.INSTANCE.loadTranslations(missing, false));
        assertTrue(missing.isDirectory());
    }
}
