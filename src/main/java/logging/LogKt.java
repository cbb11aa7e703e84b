/*
 * Static helpers that pass a text message at info, debug, warn or error level to one SLF4J logger
 * named "core", created once when the class loads; whether a level is printed depends on the
 * logging backend's configuration.
 */
package logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.Intrinsics;

public final class LogKt {
    private static final Logger logger;

    static {
        logger = LoggerFactory.getLogger("core");
        Intrinsics.checkNotNullExpressionValue(logger, "");
    }

    public static final void info(String text) {
        Intrinsics.checkNotNullParameter(text, "");
        logger.info(text);
    }

    public static final void debug(String text) {
        Intrinsics.checkNotNullParameter(text, "");
        logger.debug(text);
    }

    public static final void warn(String text) {
        Intrinsics.checkNotNullParameter(text, "");
        logger.warn(text);
    }

    public static final void error(String text) {
        Intrinsics.checkNotNullParameter(text, "");
        logger.error(text);
    }
}
