package exception;

import kotlin.jvm.internal.Intrinsics;

/**
 * Thrown when a translation file breaks the format; the message starts with "[Lline:column]".
 */
public final class TranslationFormatException extends RuntimeException {

    public TranslationFormatException(String message) {
        super(message);

        // A null message is rejected here, only after super has run.
        Intrinsics.checkNotNullParameter(message, "");
    }
}
