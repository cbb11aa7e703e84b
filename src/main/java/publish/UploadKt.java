/*
 * Publishes an archive over HTTP with the given user and password through PasswordAuthenticator,
 * and skips the upload when the server already holds the same hash. It first GETs hash.txt, and a
 * 200 response whose body equals the hash ends the call. A 200 with a different body, or a 404,
 * leads to a PUT of languages.zip and then a PUT of the new hash. Because a failed archive PUT
 * throws first, hash.txt changes only after the archive was accepted.
 */
package publish;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import authentication.PasswordAuthenticator;

import logging.LogKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class UploadKt {
    public static final void upload(String url, String user, String password, byte[] archive, String sha256) throws IOException, InterruptedException, URISyntaxException {
        Intrinsics.checkNotNullParameter(url, "");
        Intrinsics.checkNotNullParameter(user, "");
        Intrinsics.checkNotNullParameter(password, "");
        Intrinsics.checkNotNullParameter(archive, "");
        Intrinsics.checkNotNullParameter(sha256, "");
        // Ensures one slash before the file names, so a base ending in "lang" or "lang/" both lead
        // to "lang/hash.txt".
        String baseUrl = url + (StringsKt.endsWith(url, "/", false) ? "" : "/");
        HttpClient client = HttpClient.newBuilder().authenticator(new PasswordAuthenticator(user, password)).build();
        URI hashUrl = new URI(baseUrl + "hash.txt");
        HttpResponse response = client.send(HttpRequest.newBuilder().GET().uri(hashUrl).build(), HttpResponse.BodyHandlers.ofString());
        Intrinsics.checkNotNullExpressionValue(response, "");
        String body = (String) response.body();
        // The comparison is exact, so a stored hash with a trailing newline counts as different
        // and causes an upload.
        if (response.statusCode() == 200 && Intrinsics.areEqual(body, sha256)) {
            LogKt.info("No changes detected! Not uploading");
            return;
        }
        if (response.statusCode() == 200) {
            LogKt.debug("Different hash on repository (local " + sha256 + " - repository " + body + ": Uploading");
        } else if (response.statusCode() != 404) {
            throw new RuntimeException("Request to " + hashUrl.getPath() + " failed with status code " + response.statusCode());
        }
        URI archiveUrl = new URI(baseUrl + "languages.zip");
        LogKt.debug("Uploading to " + archiveUrl);
        // The response body is discarded; only the status matters, and anything but 200 fails.
        HttpResponse archiveResponse = client.send(HttpRequest.newBuilder().PUT(HttpRequest.BodyPublishers.ofByteArray(archive)).uri(archiveUrl).build(), HttpResponse.BodyHandlers.discarding());
        if (archiveResponse.statusCode() != 200) {
            throw new RuntimeException("Request to " + archiveUrl.getPath() + " failed with status code " + archiveResponse.statusCode());
        }
        LogKt.debug("Uploading to " + hashUrl);
        // The hash is sent as the UTF-8 bytes of the given string.
        HttpResponse hashResponse = client.send(HttpRequest.newBuilder().PUT(HttpRequest.BodyPublishers.ofByteArray(StringsKt.encodeToByteArray(sha256))).uri(hashUrl).build(), HttpResponse.BodyHandlers.discarding());
        if (hashResponse.statusCode() == 200) {
            return;
        }
        throw new RuntimeException("Request to " + hashUrl.getPath() + " failed with status code " + hashResponse.statusCode());
    }
}
