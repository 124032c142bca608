// Stand-in for Minecraft's Identifier (intermediary class_2960), not the game's code: a namespace and a path.
package net.minecraft;

import java.util.Objects;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * Unlike Minecraft's, no characters are checked, so an invalid namespace or path never throws.
     */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    public String namespace() { return namespace; }
    public String path() { return path; }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 identifier && namespace.equals(identifier.namespace) && path.equals(identifier.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
