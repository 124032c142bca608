// Stand-in for Fabric Loader's ModMetadata, not the loader's code.
package net.fabricmc.loader.api;

public interface ModMetadata {
    String getId();

    String getName();
}
