package directory;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class DirectoryKt {
    /**
     * Creates the directories that will hold the file, so that it can be opened for writing.
     */
    public static final void ensureDirectory(File file) {
        // Made absolute first because a bare name such as "out.zip" has no parent, so no folder
        // would be created.
        Intrinsics.checkNotNullParameter(file, "");
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }
}
