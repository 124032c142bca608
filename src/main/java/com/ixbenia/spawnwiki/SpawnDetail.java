/*
 * Holds one spawn rule as display strings plus five lists of condition text. The scalar fields are
 * fixed when the object is built. The lists start empty and are filled through their accessors,
 * which return the internal lists, so callers in the package change this object directly.
 * searchText flattens every non-blank value into one string for matching.
 */
package com.ixbenia.spawnwiki;

import java.util.ArrayList;
import java.util.List;

public final class SpawnDetail {
    private final String id;
    private final String sourceMod;
    private final String sourcePath;
    private final String pokemon;
    private final String type;
    private final String position;
    private final String bucket;
    private final String level;
    private final String weight;
    private final List<String> where = new ArrayList<>();
    private final List<String> needs = new ArrayList<>();
    private final List<String> avoids = new ArrayList<>();
    private final List<String> boosts = new ArrayList<>();
    private final List<String> extra = new ArrayList<>();

    /**
     * Package-private constructor that sets only the scalar fields; the lists are filled after
     * construction.
     */
    SpawnDetail(String id, String sourceMod, String sourcePath, String pokemon, String type,
                String position, String bucket, String level, String weight) {
        this.id = id;
        this.sourceMod = sourceMod;
        this.sourcePath = sourcePath;
        this.pokemon = pokemon;
        this.type = type;
        this.position = position;
        this.bucket = bucket;
        this.level = level;
        this.weight = weight;
    }

    public String id() { return id; }
    public String sourceMod() { return sourceMod; }
    public String sourcePath() { return sourcePath; }
    public String pokemon() { return pokemon; }
    public String type() { return type; }
    public String position() { return position; }
    public String bucket() { return bucket; }
    public String level() { return level; }
    public String weight() { return weight; }
    /**
     * Returns the live list, not a copy, so adding to it changes this detail and its search text.
     */
    public List<String> where() { return where; }
    public List<String> needs() { return needs; }
    public List<String> avoids() { return avoids; }
    public List<String> boosts() { return boosts; }
    public List<String> extra() { return extra; }

    /**
     * Example: id "a", pokemon "Eevee", where ["beach"], and every other value null or blank gives
     * " a Eevee beach", with a leading space. Case is kept here; SpawnWikiEntry lowercases the
     * combined text.
     */
    String searchText() {
        StringBuilder text = new StringBuilder();
        append(text, id);
        append(text, sourceMod);
        append(text, sourcePath);
        append(text, pokemon);
        append(text, type);
        append(text, position);
        append(text, bucket);
        append(text, level);
        append(text, weight);
        where.forEach(value -> append(text, value));
        needs.forEach(value -> append(text, value));
        avoids.forEach(value -> append(text, value));
        boosts.forEach(value -> append(text, value));
        extra.forEach(value -> append(text, value));
        return text.toString();
    }

    private static void append(StringBuilder text, String value) {
        // Skipping null and blank values keeps the text free of extra separators and of the
        // literal "null".
        if (value == null || value.isBlank()) return;
        text.append(' ').append(value);
    }
}
