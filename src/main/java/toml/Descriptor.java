package toml;

import kotlin.jvm.internal.Intrinsics;

/**
 * Describes the value of a key in a TOML file: a String or an Integer.
 */
public final class Descriptor {

    private final Object value;

    public Descriptor(Object value) {
        // Null is rejected, so a Descriptor always holds a value.
        Intrinsics.checkNotNullParameter(value, "");
        this.value = value;
    }

    public final Object getValue() {
        return value;
    }
}
