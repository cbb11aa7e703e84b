/*
 * Checks that UploadKt.upload stores the archive and its hash on a RepositoryServer only when the
 * given hash differs from the stored one.
 */
package publish;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import repository.RepositoryServer;

class UploadKtTest {

    @TempDir
    Path folder;

    private HttpServer server;
    private String url;

    @BeforeEach
    void startRepository() throws Exception {
        // Each test gets a fresh server on a free port over an empty temporary folder.
        server = RepositoryServer.start(0, folder, "user", "secret");
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/translations";
    }

    @AfterEach
    void stopRepository() {
        server.stop(0);
    }

    @Test
    void uploadsOnlyWhenTheHashChanged() throws Exception {
        // With nothing stored yet, the first upload writes both files.
        UploadKt.upload(url, "user", "secret", new byte[]{1, 2}, "first");
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(folder.resolve("languages.zip")));
        assertEquals("first", Files.readString(folder.resolve("hash.txt")));

        // The archive is deleted but hash.txt kept; the same hash again uploads nothing, so the
        // stored hash alone decides.
        Files.delete(folder.resolve("languages.zip"));
        UploadKt.upload(url, "user", "secret", new byte[]{1, 2}, "first");
        assertFalse(Files.exists(folder.resolve("languages.zip")));

        // A new hash replaces both the archive and hash.txt.
        UploadKt.upload(url, "user", "secret", new byte[]{3}, "second");
        assertArrayEquals(new byte[]{3}, Files.readAllBytes(folder.resolve("languages.zip")));
        assertEquals("second", Files.readString(folder.resolve("hash.txt")));
    }
}
