// Stand-in for Fabric Loader, not the loader's code: the game folder, the mods (each whose fabric.mod.json is on
// the classpath, and each jar in <gameDir>/mods that holds a fabric.mod.json) and the classpath mods'
// entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final List<ModContainer> mods = new ArrayList<>();
    private final List<JsonObject> classpathMods = new ArrayList<>();

    private FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
    }

    /**
     * Null until load has run; Fabric Loader's instance exists before any mod code runs.
     */
    public static FabricLoader getInstance() {
        return instance;
    }

    /** Starts the loader on a game folder. The mod jars' file systems stay open while the game runs. */
    public static FabricLoader load(Path gameDir) throws IOException, URISyntaxException {
        FabricLoader loader = new FabricLoader(gameDir);
        Enumeration<URL> found = Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json");
        while (found.hasMoreElements()) {
            String url = found.nextElement().toString();
            Path root = url.startsWith("jar:")
                    ? FileSystems.newFileSystem(Path.of(new URI(url.substring(4, url.indexOf("!/"))))).getPath("/")
                    : Path.of(new URI(url)).getParent();
            loader.classpathMods.add(loader.addMod(root));
        }
        Path modsDir = gameDir.resolve("mods");
        if (Files.isDirectory(modsDir)) {
            try (Stream<Path> files = Files.list(modsDir)) {
                for (Path jar : files.filter(file -> file.toString().endsWith(".jar")).sorted().toList()) {
                    FileSystem archive = FileSystems.newFileSystem(jar);
                    if (Files.isRegularFile(archive.getPath("/fabric.mod.json"))) {
                        loader.addMod(archive.getPath("/"));
                    } else {
                        archive.close();
                    }
                }
            }
        }
        instance = loader;
        return loader;
    }

    private JsonObject addMod(Path root) throws IOException {
        try (Reader reader = Files.newBufferedReader(root.resolve("fabric.mod.json"))) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            String id = json.get("id").getAsString();
            // A repeated id is added again; Fabric Loader refuses duplicate mod ids.
            mods.add(new LoadedMod(id, json.has("name") ? json.get("name").getAsString() : id, List.of(root)));
            return json;
        }
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Collection<ModContainer> getAllMods() {
        return mods;
    }

    /** Makes an instance of each class that the classpath mods' fabric.mod.json names under key. */
    public <T> List<T> entrypoints(String key, Class<T> type) throws ReflectiveOperationException {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject json : classpathMods) {
            JsonObject named = json.getAsJsonObject("entrypoints");
            if (named != null && named.has(key)) {
                // Only classpath mods are searched, and each entry must be a plain class name with
                // a no-argument constructor; Fabric Loader also runs the mods-folder jars'
                // entrypoints and accepts member references and adapter objects.
                for (JsonElement className : named.getAsJsonArray(key)) {
                    entrypoints.add(type.cast(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance()));
                }
            }
        }
        return entrypoints;
    }

    private record LoadedMod(String getId, String getName, List<Path> getRootPaths) implements ModContainer, ModMetadata {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }
    }
}
