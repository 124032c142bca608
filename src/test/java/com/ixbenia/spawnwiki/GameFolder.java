/*
 * Builds the small game folders the tests scan. write stores each path-and-content pair as a text
 * file under root, creating folders as needed, and zip packs the same pairs into one archive whose
 * entry names keep their slashes; pool wraps already joined spawn objects as the spawns array of a
 * pool file.
 */
package com.ixbenia.spawnwiki;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the small game folders the tests run on. Files are given as path and content pairs.
 */
final class GameFolder {
    private GameFolder() {
    }

    static Path write(Path root, String... files) throws IOException {
        // Arguments are read two at a time, as path then content, so an odd count ends with an
        // ArrayIndexOutOfBoundsException; with no pairs nothing is created, not even root.
        for (int i = 0; i < files.length; i += 2) {
            Path file = root.resolve(files[i]);
            Files.createDirectories(file.getParent());
            Files.writeString(file, files[i + 1]);
        }
        return root;
    }

    static Path zip(Path archive, String... files) throws IOException {
        Files.createDirectories(archive.getParent());
        try (OutputStream out = Files.newOutputStream(archive); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < files.length; i += 2) {
                zip.putNextEntry(new ZipEntry(files[i]));
                zip.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return archive;
    }

    static String pool(String spawns) {
        // For example, pool("{\"pokemon\": \"ditto\"}") gives {"spawns": [{"pokemon": "ditto"}]};
        // several spawns must be joined with commas first.
        return "{\"spawns\": [" + spawns + "]}";
    }
}
