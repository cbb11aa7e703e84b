/*
 * Marks the end of a tree path: a named node that carries a required Descriptor and has no
 * children.
 */
package nodetree;

import toml.Descriptor;

import kotlin.jvm.internal.Intrinsics;

/**
 * An end-point node
 */
public final class LeafNode extends Node {

    private final Descriptor descriptor;

    public LeafNode(String name, Descriptor descriptor) {
        super(name, null);

        Intrinsics.checkNotNullParameter(name, "");
        Intrinsics.checkNotNullParameter(descriptor, "");
        this.descriptor = descriptor;
    }

    public final Descriptor getDescriptor() {
        return descriptor;
    }
}
