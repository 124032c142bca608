/*
 * Groups the spawn details and notes for one key under a display name. sources records source mods
 * in first-seen order without duplicates. searchText lowercases the whole group's text for
 * case-insensitive matching.
 */
package com.ixbenia.spawnwiki;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class SpawnWikiEntry {
    private final String key;
    private final String displayName;
    private final List<SpawnDetail> spawns = new ArrayList<>();
    private final List<String> notes = new ArrayList<>();
    private final Set<String> sources = new LinkedHashSet<>();

    SpawnWikiEntry(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    public String key() { return key; }
    public String displayName() { return displayName; }
    public List<SpawnDetail> spawns() { return spawns; }
    public List<String> notes() { return notes; }
    public Set<String> sources() { return sources; }

    void addSpawn(SpawnDetail detail) {
        spawns.add(detail);
        // The detail's source mod is added without a blank check, unlike in addNote.
        sources.add(detail.sourceMod());
    }

    void addNote(String sourceMod, String note) {
        // Notes are deduplicated by exact text, and null or blank notes are dropped. The source is
        // still recorded when the note is rejected.
        if (note != null && !note.isBlank() && !notes.contains(note)) notes.add(note);
        if (sourceMod != null && !sourceMod.isBlank()) sources.add(sourceMod);
    }

    public String searchText() {
        StringBuilder text = new StringBuilder(displayName).append(' ').append(key);
        for (String source : sources) text.append(' ').append(source);
        for (String note : notes) text.append(' ').append(note);
        for (SpawnDetail spawn : spawns) text.append(' ').append(spawn.searchText());
        // Locale.ROOT keeps lowercasing the same in every user locale, so search matches do not
        // change with locale rules such as the Turkish dotted i.
        return text.toString().toLowerCase(Locale.ROOT);
    }
}
