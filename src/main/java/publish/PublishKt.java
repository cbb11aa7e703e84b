package publish;

import java.io.File;
import java.security.MessageDigest;
import java.util.HexFormat;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import languageconfig.LanguageInfoConfig;
import languageconfig.TranslationLoader;

import logging.LogKt;

public final class PublishKt {
    /**
     * Loads the config, checks each language's translation folder beside the legacy file (a broken
     * file stops the publish before anything is written), writes the archive and uploads it with
     * its SHA-256 when the repository's hash differs.
     */
    public static final void main(String[] args) throws Exception {
        Intrinsics.checkNotNullParameter(args, "");
        if (args.length != 6) {
            System.err.println("Usage: <languages.toml> <legacy translation file> <archive.zip> <repository url> <user> <password>");
            // Exits with status 2, so nothing below runs with missing arguments.
            System.exit(2);
        }
        LanguageInfoConfig config = LanguageInfoConfig.Companion.load(new File(args[0]).getAbsoluteFile());
        File legacyTranslationFile = new File(args[1]).getAbsoluteFile();
        for (String language : config.getLanguages().keySet()) {
            // Each language's folder sits beside the legacy file and is named by its code, e.g.
            // en_US. Passing false makes a broken file throw rather than be skipped.
            TranslationLoader.INSTANCE.loadTranslations(FilesKt.resolve(legacyTranslationFile.getParentFile(), language), false);
        }
        File zip = new File(args[2]).getAbsoluteFile();
        int files = ArchiveKt.writeArchive(zip, legacyTranslationFile, config);
        LogKt.info("Wrote " + files + " files to " + zip.getPath());
        // Read back from disk so the hash covers exactly the bytes that are uploaded.
        byte[] archive = FilesKt.readBytes(zip);
        // Lowercase hex, 64 characters for the 32-byte digest.
        String sha256 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(archive));
        UploadKt.upload(args[3], args[4], args[5], archive, sha256);
    }
}
