/*
 * Runs PublishKt.main end to end against a RepositoryServer on a free local port and checks what
 * it stored: the archive's entry names and hash.txt.
 */
package publish;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import repository.RepositoryServer;

class PublishKtTest {

    @TempDir
    Path dir;

    @Test
    void publishesTheArchiveAndItsHash() throws Exception {
        // Both language folders hold a well-formed file, so the check main runs before writing
        // passes.
        Files.writeString(dir.resolve("languages.toml"), "prefix = \"\"\n"
                + "[[languages]]\nlanguageCode = \"en_US\"\ndisplayName = \"English\"\nheadId = 0\n"
                + "[[languages]]\nlanguageCode = \"de_DE\"\ndisplayName = \"Deutsch\"\nheadId = 1\n");
        Files.writeString(dir.resolve("legacy.toml"), "old = \"Old\"");
        Files.createDirectories(dir.resolve("en_US"));
        Files.writeString(dir.resolve("en_US/menu.toml"), "open = \"Open\"");
        Files.createDirectories(dir.resolve("de_DE"));
        Files.writeString(dir.resolve("de_DE/menu.toml"), "open = \"Öffnen\"");
        Path repository = Files.createDirectory(dir.resolve("repository"));
        // Port 0 lets the system pick a free port; the credentials match those passed to main, so
        // uploads are accepted.
        HttpServer server = RepositoryServer.start(0, repository, "user", "secret");
        try {
            // Exactly six arguments, since main exits with status 2 otherwise; out/ doesn't exist
            // yet.
            PublishKt.main(new String[]{dir.resolve("languages.toml").toString(), dir.resolve("legacy.toml").toString(),
                    dir.resolve("out/languages.zip").toString(), "http://127.0.0.1:" + server.getAddress().getPort() + "/translations", "user", "secret"});
        } finally {
            // Stopped in finally so a failing main doesn't leave the server bound.
            server.stop(0);
        }

        byte[] archive = Files.readAllBytes(repository.resolve("languages.zip"));
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(repository.resolve("languages.zip")))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        }
        // Languages follow the config's order, each folder entry before its files.
        assertEquals(List.of("legacy.toml", "en_US/", "en_US/menu.toml", "de_DE/", "de_DE/menu.toml"), names);
        // hash.txt must hold the lowercase hex SHA-256 of exactly the stored languages.zip bytes.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(archive)), Files.readString(repository.resolve("hash.txt")));
    }
}
