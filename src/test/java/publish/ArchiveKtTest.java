/*
 * Checks that writeArchive puts the legacy file at the archive's root and each configured
 * language's folder under its code, and returns how many files it wrote.
 */
package publish;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import languageconfig.LanguageInfoConfig;

class ArchiveKtTest {

    @TempDir
    Path dir;

    @Test
    void writesLegacyFileAndEachLanguageFolder() throws Exception {
        Files.writeString(dir.resolve("legacy.toml"), "old = \"Old\"");
        // en_US/sub stays empty, and no entry appears for it.
        Files.createDirectories(dir.resolve("en_US/sub"));
        Files.writeString(dir.resolve("en_US/menu.toml"), "open = \"Open\"");
        Files.writeString(dir.resolve("languages.toml"), "prefix = \"\"\n[[languages]]\nlanguageCode = \"en_US\"\ndisplayName = \"English\"\nheadId = 0\n");
        LanguageInfoConfig config = LanguageInfoConfig.Companion.load(dir.resolve("languages.toml").toFile());
        // out/deep doesn't exist yet, so writeArchive must create the parent folders.
        File zip = dir.resolve("out/deep/languages.zip").toFile();

        // 2 counts the file entries legacy.toml and en_US/menu.toml; the en_US/ folder entry isn't
        // counted.
        assertEquals(2, ArchiveKt.writeArchive(zip, dir.resolve("legacy.toml").toFile(), config));

        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Folder entries are recorded by name alone, files as name=content.
                names.add(entry.getName() + (entry.isDirectory() ? "" : "=" + new String(in.readAllBytes())));
            }
        }
        assertEquals(List.of("legacy.toml=old = \"Old\"", "en_US/", "en_US/menu.toml=open = \"Open\""), names);
    }
}
