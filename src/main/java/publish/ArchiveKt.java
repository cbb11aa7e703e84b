/*
 * Builds the zip archive for publishing. It puts the translation file at the root, then for each
 * configured language a directory entry plus every regular file from the same-named folder beside
 * that file. Returns the number of file entries written; directory entries are not counted.
 */
package publish;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

import languageconfig.LanguageInfoConfig;

import kotlin.io.FilesKt;

import kotlin.jvm.internal.Intrinsics;

import zip.ZipKt;

import directory.DirectoryKt;

public final class ArchiveKt {
    public static final int writeArchive(File zip, File legacyTranslationFile, LanguageInfoConfig configuration) throws IOException {
        Intrinsics.checkNotNullParameter(zip, "");
        Intrinsics.checkNotNullParameter(legacyTranslationFile, "");
        Intrinsics.checkNotNullParameter(configuration, "");
        // When no file exists yet at the zip path, ensureDirectory is called on it before the
        // stream opens.
        if (!zip.isFile()) {
            DirectoryKt.ensureDirectory(zip);
        }
        FileOutputStream fos = new FileOutputStream(zip);
        ZipOutputStream zos = new ZipOutputStream(fos);
        try {
            String name = legacyTranslationFile.getName();
            Intrinsics.checkNotNullExpressionValue(name, "");
            ZipKt.addFileEntry(zos, legacyTranslationFile, name);
            // Starts at one for the translation file just added; e.g. two languages with three
            // files each return 7.
            int fileCount = 1;
            for (String language : configuration.getLanguages().keySet()) {
                ZipKt.addDirectoryEntry(zos, language + "/");
                File file = legacyTranslationFile.getParentFile();
                Intrinsics.checkNotNullExpressionValue(file, "");
                File languageDir = FilesKt.resolve(file, language + "/");
                // Only regular files are packed and subfolders are not descended into; listFiles
                // gives null for a missing folder, which checkNotNull turns into an exception.
                File[] listFiles = languageDir.listFiles(ArchiveKt::isRegularFile);
                Intrinsics.checkNotNull(listFiles);
                for (File it : listFiles) {
                    ZipKt.addFileEntry(zos, it, language + "/" + it.getName());
                    fileCount++;
                }
            }
            return fileCount;
        } finally {
            zos.close();
            fos.close();
        }
    }

    private static final boolean isRegularFile(File file) {
        return file.isFile();
    }
}
