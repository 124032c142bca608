// Stand-in for Fabric Loader's ModContainer, not the loader's code.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

public interface ModContainer {
    ModMetadata getMetadata();

    /** The folder or archive root that holds the mod's files. */
    List<Path> getRootPaths();
}
