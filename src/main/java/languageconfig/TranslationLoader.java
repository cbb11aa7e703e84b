/*
 * Builds one translation map from every regular file in a directory by parsing each file's lines
 * with TranslationParser and merging the results. A missing directory is created and yields an
 * empty map, and so does a directory with no files. When one file fails, logErrors decides whether
 * the whole load aborts with a RuntimeException or that file is logged and skipped. Keys that
 * appear in more than one file end up with the value from whichever file is merged last.
 */
package languageconfig;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import logging.LogKt;

/**
 * Loads translations from files
 */
public final class TranslationLoader {

    public static final TranslationLoader INSTANCE = new TranslationLoader();

    private TranslationLoader() {}

    public final Map<String, String> loadTranslations(File directory, boolean logErrors) {
        Intrinsics.checkNotNullParameter(directory, "");
        // The empty result is returned right after mkdirs, whether or not the creation succeeded.
        if (!directory.isDirectory()) {
            directory.mkdirs();
            LogKt.debug("Created new translation-directory: " + directory.getPath());
            return MapsKt.emptyMap();
        } else {
            // Subdirectories and other entries that are not files are filtered out, and each one
            // logs a warning.
            File[] files = directory.listFiles(TranslationLoader::isTranslationFile);
            // listFiles returns null on an I/O error, and this check turns that into an exception.
            Intrinsics.checkNotNull(files);

            if (files.length == 0) {
                LogKt.warn("Directory " + directory.getPath() + " does not contain any translations!");

                return MapsKt.emptyMap();
            } else {
                LogKt.debug("Start parsing of " + files.length + " files in " + directory.getPath());

                Map translations = new LinkedHashMap();
                long start = System.currentTimeMillis();

                for (File file : files) {
                    LogKt.debug("Parsing " + file.getName());

                    try {
                        TranslationParser parser = TranslationParser.INSTANCE;

                        List<String> lines = FilesKt.readLines(file, Charsets.UTF_8);
                        Map parsed = parser.parse(lines);
                        // The iteration order of listFiles is not specified, so which file wins a
                        // duplicate key may differ between platforms.
                        translations.putAll(parsed);
                    } catch (Exception exception) {
                        // With logErrors false, the first failing file aborts the load with its
                        // path in the message. Otherwise its entries are dropped and the loop goes
                        // on.
                        if (!logErrors) {
                            throw new RuntimeException("File " + file.getPath(), exception);
                        }

                        LogKt.error("Error in file " + file.getPath() + ": " + exception.getMessage());
                    }
                }

                // The elapsed time counts only the parsing loop, not the directory listing.
                LogKt.debug("Loaded " + translations.size() + " translations in " + (System.currentTimeMillis() - start) + "ms from " + directory.getPath());

                return translations;
            }
        }
    }

    /**
     * Only regular files pass this filter.
     */
    private static boolean isTranslationFile(File it) {
        boolean result = true;
        if (!it.isFile()) {
            LogKt.warn("Ignoring directory " + it.getPath());
            result = false;
        }

        return result;
    }
}
