/*
 * Renders a two-pane browser over the repository's spawn entries: a searchable, scrollable list on
 * the left and a scrollable detail pane for the selected entry on the right. Setup loads the
 * entries and builds the search box and two buttons. Every search edit or reload reruns
 * refreshFilter, which rebuilds filtered and keeps selected inside it or resets it. Drawing and
 * mouse handling share the same layout numbers (list width, content top 72, 25-pixel rows,
 * 17-pixel list label offset), so click and scroll math must change together with the drawing
 * code. The detail pane records its content height while drawing so wheel scrolling can be bounded
 * afterwards.
 */
package com.ixbenia.spawnwiki;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

public final class SpawnWikiScreen extends class_437 {
    private static final class_2960 PANEL_BACKGROUND = class_2960.method_60655(
            "ixbenia_spawn_wiki",
            "textures/gui/poke_isles_background_panel.png"
    );
    /**
     * Colours are ARGB ints; the FF top byte makes these opaque, unlike the translucent literals
     * used for overlays further down.
     */
    private static final int BACKGROUND = 0xFF0D1217;
    private static final int HEADER = 0xFF0D1217;
    private static final int PANEL = 0xFF141B22;
    private static final int PANEL_ALT = 0xFF1B2530;
    private static final int PANEL_SELECTED = 0xFF28463A;
    private static final int BORDER = 0xFF3D5363;
    private static final int INNER_BORDER = 0xFF22313B;
    private static final int TEXT = 0xFFE7F0F5;
    private static final int MUTED = 0xFF9DAEB8;
    private static final int ACCENT = 0xFF79D69A;
    private static final int SLATE_ACCENT = 0xFF2E4050;
    private static final int WARN = 0xFFFFD37A;

    private final SpawnWikiRepository repository;
    /**
     * Both lists start empty rather than null so filtering and drawing can iterate safely before
     * setup has loaded data.
     */
    private List<SpawnWikiEntry> entries = List.of();
    private List<SpawnWikiEntry> filtered = List.of();
    private SpawnWikiEntry selected;
    private class_342 searchBox;
    private class_4185 reloadButton;
    private class_4185 doneButton;
    /**
     * Kept outside the widget: each time setup runs it seeds the new search box with this text, so
     * the query carries over into the rebuilt box.
     */
    private String search = "";
    private int listScroll;
    private int detailScroll;
    /**
     * Measured during the last drawDetails call and read by method_25401, so the scroll bound
     * reflects the most recently drawn selection.
     */
    private int lastDetailContentHeight;

    public SpawnWikiScreen(SpawnWikiRepository repository) {
        super(class_2561.method_43470("The Poke Isles Spawn Wiki"));
        this.repository = repository;
    }

    @Override
    protected void method_25426() {
        entries = repository.entries();
        // The box fills the list pane's width minus 14 pixels on each side, matching the list
        // panel's inset.
        this.searchBox = new class_342(this.field_22793, 14, 38, listWidth() - 28, 20, class_2561.method_43470("Search Pokemon, biome, structure, or condition"));
        this.searchBox.method_1880(80);
        this.searchBox.method_1852(search);
        // Each text change stores the value and refilters at once, so the list narrows on every
        // keystroke.
        this.searchBox.method_1863(value -> {
            search = value;
            refreshFilter();
        });
        method_37063(searchBox);

        // After re-reading, selected survives only if filtered still contains it; otherwise
        // refreshFilter moves it to the first match.
        reloadButton = class_4185.method_46430(class_2561.method_43470("Reload"), button -> {
            repository.reload();
            entries = repository.entries();
            refreshFilter();
        }).method_46434(this.field_22789 - 150, 34, 66, 20).method_46431();
        method_37063(reloadButton);

        doneButton = class_4185.method_46430(class_2561.method_43470("Done"), button -> class_310.method_1551().method_1507(null))
                .method_46434(this.field_22789 - 78, 34, 66, 20)
                .method_46431();
        method_37063(doneButton);
        // Populates filtered and selected before the first frame is drawn.
        refreshFilter();
    }

    private void refreshFilter() {
        // Only the query is lower-cased with the root locale and trimmed; each entry's searchText
        // is compared as the repository provides it.
        String query = search.toLowerCase(Locale.ROOT).trim();
        List<SpawnWikiEntry> next = new ArrayList<>();
        for (SpawnWikiEntry entry : entries) {
            // A blank query keeps every entry; otherwise a plain substring test, so "char" matches
            // any entry whose search text contains it.
            if (query.isBlank() || entry.searchText().contains(query)) {
                next.add(entry);
            }
        }
        filtered = next;
        // A shorter result list can leave the old offset past the end; e.g. 40 matches with 15
        // visible rows allow an offset of at most 25.
        listScroll = clamp(listScroll, 0, maxListScroll());
        // Selection falls back to the first match, or null when nothing matches, and the detail
        // pane returns to the top; a selection that is still present keeps its scroll.
        if (selected == null || !filtered.contains(selected)) {
            selected = filtered.isEmpty() ? null : filtered.get(0);
            detailScroll = 0;
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // The list takes the left listWidth pixels, the details start 12 pixels to its right and
        // end 12 from the screen edge, and both panes stop 12 pixels above the bottom.
        drawBackground(graphics);
        int listWidth = listWidth();
        int top = contentTop();
        int bottom = this.field_22790 - 12;
        int detailX = listWidth + 12;

        drawHeader(graphics);
        drawList(graphics, mouseX, mouseY, listWidth, top, bottom);
        drawDetails(graphics, detailX, top, this.field_22789 - 12, bottom);

        // Widgets are drawn after the panels so they appear on top of the header background.
        searchBox.method_25394(graphics, mouseX, mouseY, delta);
        reloadButton.method_25394(graphics, mouseX, mouseY, delta);
        doneButton.method_25394(graphics, mouseX, mouseY, delta);
    }

    private void drawBackground(class_332 graphics) {
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, BACKGROUND);
        // The header band covers y 0 to 64, with a strip at 58 to 62 and a border line at 62 to 64
        // below it.
        graphics.method_25294(0, 0, this.field_22789, 64, HEADER);
        graphics.method_25294(0, 58, this.field_22789, 62, PANEL_ALT);
        graphics.method_25294(0, 62, this.field_22789, 64, BORDER);
        // These two fills use low alpha bytes, so they only tint the area behind the buttons.
        graphics.method_25294(this.field_22789 - 170, 0, this.field_22789, 64, 0x151B2530);
        graphics.method_25294(this.field_22789 - 88, 0, this.field_22789, 64, 0x12141B22);
    }

    private void drawHeader(class_332 graphics) {
        graphics.method_51433(this.field_22793, "The Poke Isles Spawn Wiki", 14, 10, TEXT, false);
        graphics.method_25294(14, 24, 138, 26, ACCENT);
        graphics.method_51433(this.field_22793, "Wild spawns, forms, fusions, and evolution notes", 14, 29, MUTED, false);
        // The status text starts at the detail pane's left edge, aligning it with the pane below.
        graphics.method_51433(this.field_22793, repository.status(), listWidth() + 12, 14, MUTED, false);
    }

    private void drawList(class_332 graphics, int mouseX, int mouseY, int listWidth, int top, int bottom) {
        drawPanel(graphics, 8, top - 4, listWidth - 8, bottom, BORDER);
        graphics.method_51433(this.field_22793, "Pokemon", 18, top + 5, ACCENT, false);
        // Rows start 17 pixels below the panel label; method_25402 adds the same 17 when mapping
        // clicks to rows.
        top += 17;
        int rowHeight = 25;
        // Counts whole rows only; e.g. top 89 and bottom 468 give (468 - 89 - 4) / 25 = 15 rows,
        // and at least one row is drawn even on a tiny window.
        int visibleRows = Math.max(1, (bottom - top - 4) / rowHeight);
        int end = Math.min(filtered.size(), listScroll + visibleRows);
        // Drawing is clipped to the panel interior until the matching call after the loop, so rows
        // cannot spill over the border.
        graphics.method_44379(9, top - 3, listWidth - 9, bottom - 1);
        int y = top;
        for (int i = listScroll; i < end; i++) {
            SpawnWikiEntry entry = filtered.get(i);
            boolean isSelected = entry == selected;
            // Uses the same x bounds as the click test in method_25402, so a highlighted row is
            // the one a click would select.
            boolean hover = mouseX >= 10 && mouseX <= listWidth - 10 && mouseY >= y && mouseY < y + rowHeight;
            // Selection takes precedence over hover; a zero fill means the row is left unpainted.
            int fill = isSelected ? PANEL_SELECTED : hover ? PANEL_ALT : 0x00000000;
            if (fill != 0) {
                graphics.method_25294(10, y, listWidth - 10, y + rowHeight - 2, fill);
            }
            if (isSelected) {
                // A 3-pixel accent bar marks the selected row's left edge.
                graphics.method_25294(10, y, 13, y + rowHeight - 2, ACCENT);
            }
            drawClippedString(graphics, entry.displayName(), 18, y + 4, listWidth - 34, TEXT);
            // Entries with no wild routes get their subtitle in the warning colour.
            graphics.method_51433(this.field_22793, entrySubtitle(entry), 18, y + 15, entry.spawns().isEmpty() ? WARN : MUTED, false);
            y += rowHeight;
        }
        graphics.method_44380();
        // Drawn after clipping ends, directly under the list label.
        if (filtered.isEmpty()) {
            graphics.method_51433(this.field_22793, "No matching entries.", 18, top + 8, WARN, false);
        }
    }

    private void drawDetails(class_332 graphics, int left, int top, int right, int bottom) {
        drawImagePanel(graphics, left, top - 4, right, bottom);
        // Selected is null only when the filter matched nothing.
        if (selected == null) {
            graphics.method_51433(this.field_22793, "Search for a Pokemon to see spawn details.", left + 12, top + 10, MUTED, false);
            return;
        }

        graphics.method_44379(left + 1, top - 3, right - 1, bottom - 1);
        // y starts shifted up by detailScroll; every drawn item advances y, so the final y later
        // yields the total content height.
        int y = top + 10 - detailScroll;
        int contentWidth = right - left - 24;

        graphics.method_51433(this.field_22793, selected.displayName(), left + 12, y, TEXT, false);
        // The underline is the name's width plus 20, capped at the content width.
        graphics.method_25294(left + 12, y + 11, left + 12 + Math.min(contentWidth, this.field_22793.method_1727(selected.displayName()) + 20), y + 13, ACCENT);
        y += 13;

        // Pluralised by count: one route reads "1 wild route found.", three read "3 wild routes
        // found.".
        String routeLine = selected.spawns().isEmpty() ?
                "No normal wild route was found in the installed spawn files." :
                selected.spawns().size() + " wild route" + (selected.spawns().size() == 1 ? "" : "s") + " found.";
        y = drawWrapped(graphics, routeLine, left + 12, y, contentWidth, MUTED) + 4;

        if (!selected.notes().isEmpty()) {
            y = drawSection(graphics, "Special Info", selected.notes(), left + 12, y, contentWidth, ACCENT);
        }

        if (selected.spawns().isEmpty()) {
            y = drawWrapped(graphics, "This usually means it is obtained by evolution, fusion, event, command, or a datapack that is not installed locally on this client.", left + 12, y + 4, contentWidth, WARN) + 8;
        } else {
            drawSectionLabel(graphics, "Where To Find It", left + 12, y + 1);
            y += 18;
            for (SpawnDetail detail : selected.spawns()) {
                y = drawSpawnCard(graphics, detail, left + 12, y, contentWidth) + 8;
            }
        }

        // Adding detailScroll back undoes the shift, so the height does not depend on scroll; e.g.
        // final y 600, scroll 100 and top 89 give 611.
        lastDetailContentHeight = Math.max(0, y + detailScroll - top);
        // The visible height is bottom - top - 10; e.g. 611 pixels of content in 369 visible
        // pixels allow a scroll of at most 242.
        detailScroll = clamp(detailScroll, 0, Math.max(0, lastDetailContentHeight - (bottom - top - 10)));
        graphics.method_44380();
    }

    private int drawSpawnCard(class_332 graphics, SpawnDetail detail, int x, int y, int width) {
        int startY = y;
        int cardRight = x + width;
        List<String> body = new ArrayList<>();
        // Only non-blank parts are joined, e.g. "Rarity: Common | Level: 12" when the position is
        // blank.
        body.add(joinPresent("Rarity", friendlyBucket(detail.bucket()), "Level", detail.level(), "Method", friendlyPosition(detail.position())));
        // Each condition list becomes one labelled line, and only when it is non-empty.
        appendFriendly(body, "Look in", detail.where());
        appendFriendly(body, "Needs", detail.needs());
        appendFriendly(body, "Avoid", detail.avoids());
        appendFriendly(body, "Bonus", detail.boosts());
        appendFriendly(body, "Notes", detail.extra());

        // Height is measured before drawing so the background can be filled first: 14 pixels of
        // padding plus each line's wrapped height and a 2-pixel gap; two one-line rows give 14 +
        // 12 + 12 = 38.
        int estimatedHeight = 14;
        for (String line : body) {
            estimatedHeight += wrappedHeight(line, width - 16) + 2;
        }
        graphics.method_25294(x, y, cardRight, y + estimatedHeight, PANEL_ALT);
        outline(graphics, x, y, cardRight, y + estimatedHeight, SLATE_ACCENT);
        // A 3-pixel stripe on the left shows the rarity colour.
        graphics.method_25294(x, y, x + 3, y + estimatedHeight, rarityColor(detail.bucket()));
        graphics.method_25294(x + 3, y, cardRight, y + 1, 0x223D5363);
        y += 7;
        for (String line : body) {
            // The colour is chosen by the line's label prefix, so renaming a label in
            // appendFriendly changes its colour.
            int color = line.startsWith("Look in") ? ACCENT : line.startsWith("Avoid") ? WARN : TEXT;
            y = drawWrapped(graphics, line, x + 8, y, width - 16, color) + 2;
        }
        // With matching widths the drawn end is startY + 13 + the line heights, one pixel short of
        // the estimate, so the estimate normally decides where the next card starts.
        return Math.max(y + 6, startY + estimatedHeight);
    }

    private int drawSection(class_332 graphics, String title, List<String> lines, int x, int y, int width, int color) {
        drawSectionLabel(graphics, title, x, y);
        // The title takes 13 pixels, and each wrapped note is followed by a 3-pixel gap.
        y += 13;
        for (String line : lines) {
            y = drawWrapped(graphics, line, x, y, width, TEXT) + 3;
        }
        return y + 5;
    }

    private void drawSectionLabel(class_332 graphics, String title, int x, int y) {
        // The underline is 2 pixels high and extends 5 pixels past the title text.
        graphics.method_25294(x, y + 10, x + 5 + this.field_22793.method_1727(title), y + 12, ACCENT);
        graphics.method_51433(this.field_22793, title, x, y, ACCENT, false);
    }

    private void drawPanel(class_332 graphics, int left, int top, int right, int bottom, int accent) {
        graphics.method_25294(left, top, right, bottom, PANEL);
        outline(graphics, left, top, right, bottom, BORDER);
        outline(graphics, left + 2, top + 2, right - 2, bottom - 2, INNER_BORDER);
        // A strip along the top edge takes the caller's accent colour.
        graphics.method_25294(left + 1, top + 1, right - 1, top + 3, accent);
        graphics.method_25294(left + 5, top + 5, right - 5, top + 6, 0x223D5363);
    }

    private void drawImagePanel(class_332 graphics, int left, int top, int right, int bottom) {
        graphics.method_25294(left, top, right, bottom, PANEL);
        // Passes the inset rectangle together with the 1024 by 576 source dimensions, fitting the
        // whole image inside the border.
        graphics.method_25293(PANEL_BACKGROUND, left + 3, top + 3, right - left - 6, bottom - top - 6, 0.0F, 0.0F, 1024, 576, 1024, 576);
        // A translucent dark overlay over the image keeps the text readable.
        graphics.method_25294(left + 3, top + 3, right - 3, bottom - 3, 0xAE10191F);
        outline(graphics, left, top, right, bottom, BORDER);
        outline(graphics, left + 2, top + 2, right - 2, bottom - 2, INNER_BORDER);
        graphics.method_25294(left + 1, top + 1, right - 1, top + 3, BORDER);
    }

    private int drawWrapped(class_332 graphics, String text, int x, int y, int width, int color) {
        // Null or blank text adds no height, just as wrappedHeight returns 0 for it, which keeps
        // card estimates consistent.
        if (text == null || text.isBlank()) {
            return y;
        }
        List<class_5481> lines = this.field_22793.method_1728(class_2561.method_43470(text), width);
        for (class_5481 line : lines) {
            graphics.method_51430(this.field_22793, line, x, y, color, false);
            // The 10-pixel line step must match the multiplier in wrappedHeight.
            y += 10;
        }
        return y;
    }

    private int wrappedHeight(String text, int width) {
        if (text == null || text.isBlank()) {
            return 0;
        }
        return this.field_22793.method_1728(class_2561.method_43470(text), width).size() * 10;
    }

    private void drawClippedString(class_332 graphics, String text, int x, int y, int maxWidth, int color) {
        String shown = this.field_22793.method_27523(text, maxWidth);
        // When the full text is wider than allowed, the last kept character is replaced by "...",
        // e.g. "Charizar" becomes "Chariza...".
        if (this.field_22793.method_1727(text) > maxWidth && shown.length() > 1) {
            shown = shown.substring(0, Math.max(0, shown.length() - 1)) + "...";
        }
        graphics.method_51433(this.field_22793, shown, x, y, color, false);
    }

    private static void outline(class_332 graphics, int left, int top, int right, int bottom, int color) {
        // The four 1-pixel edges lie inside the given rectangle, so an outline never grows the
        // area it frames.
        graphics.method_25294(left, top, right, top + 1, color);
        graphics.method_25294(left, bottom - 1, right, bottom, color);
        graphics.method_25294(left, top, left + 1, bottom, color);
        graphics.method_25294(right - 1, top, right, bottom, color);
    }

    private static void appendFriendly(List<String> body, String label, List<String> values) {
        if (!values.isEmpty()) {
            List<String> cleaned = new ArrayList<>();
            for (String value : values) {
                cleaned.add(cleanConditionLabel(value));
            }
            body.add(label + ": " + String.join("; ", cleaned));
        }
    }

    /**
     * Each prefix is replaced wherever it appears in the value, e.g. "Structures: village" becomes
     * "near village" and "Avoid standing on: sand" becomes "not on sand".
     */
    private static String cleanConditionLabel(String value) {
        return value
                .replace("Biomes: ", "")
                .replace("Dimensions: ", "")
                .replace("Structures: ", "near ")
                .replace("Near blocks: ", "near ")
                .replace("Standing on: ", "on ")
                .replace("Avoid biomes: ", "not in ")
                .replace("Avoid dimensions: ", "not in ")
                .replace("Avoid structures: ", "away from ")
                .replace("Avoid nearby: ", "away from ")
                .replace("Avoid standing on: ", "not on ");
    }

    /**
     * Parts with a null or blank value are dropped, and the rest are joined with " | ".
     */
    private static String joinPresent(String firstLabel, String firstValue, String secondLabel, String secondValue, String thirdLabel, String thirdValue) {
        List<String> values = new ArrayList<>();
        addPart(values, firstLabel, firstValue);
        addPart(values, secondLabel, secondValue);
        addPart(values, thirdLabel, thirdValue);
        return String.join(" | ", values);
    }

    private static void addPart(List<String> values, String label, String value) {
        if (value != null && !value.isBlank()) {
            values.add(label + ": " + value);
        }
    }

    private static String entrySubtitle(SpawnWikiEntry entry) {
        // Entries without routes are told apart by notes: with notes they read "Fusion/evolution
        // info", otherwise "No local wild route".
        if (entry.spawns().isEmpty()) {
            return entry.notes().isEmpty() ? "No local wild route" : "Fusion/evolution info";
        }
        SpawnDetail first = entry.spawns().get(0);
        String rarity = friendlyBucket(first.bucket());
        String level = first.level();
        // Only the first route is summarised, e.g. "Rare, Lv. 20"; with no rarity the route count
        // is shown instead.
        if (!rarity.isBlank() && !level.isBlank()) {
            return rarity + ", Lv. " + level;
        }
        if (!rarity.isBlank()) {
            return rarity + " wild route";
        }
        return entry.spawns().size() + " wild route" + (entry.spawns().size() == 1 ? "" : "s");
    }

    private static String friendlyBucket(String bucket) {
        if (bucket == null || bucket.isBlank()) {
            return "";
        }
        // The key is lower-cased and spaces become hyphens, so "Ultra Rare" maps to "Very rare";
        // unknown values are returned in their original form.
        return switch (bucket.toLowerCase(Locale.ROOT).replace(" ", "-")) {
            case "common" -> "Common";
            case "uncommon" -> "Uncommon";
            case "rare" -> "Rare";
            case "ultra-rare" -> "Very rare";
            default -> bucket;
        };
    }

    private static String friendlyPosition(String position) {
        if (position == null || position.isBlank()) {
            return "";
        }
        return switch (position.toLowerCase(Locale.ROOT).replace(" ", "-")) {
            case "grounded" -> "Walking";
            case "surface" -> "Water surface";
            case "submerged" -> "Underwater";
            case "fishing" -> "Fishing";
            case "flying" -> "Flying";
            default -> position;
        };
    }

    private static int rarityColor(String bucket) {
        // A null bucket uses MUTED, and blank or unknown buckets reach the same colour through the
        // default branch.
        if (bucket == null) {
            return MUTED;
        }
        return switch (bucket.toLowerCase(Locale.ROOT).replace(" ", "-")) {
            case "common" -> 0xFF9FD78D;
            case "uncommon" -> ACCENT;
            case "rare" -> MUTED;
            case "ultra-rare" -> WARN;
            default -> MUTED;
        };
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Child widgets get the click first, so buttons and the search box take priority over the
        // list.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        int listWidth = listWidth();
        int top = contentTop() + 17;
        int bottom = this.field_22790 - 12;
        if (mouseX >= 10 && mouseX <= listWidth - 10 && mouseY >= top && mouseY <= bottom) {
            // Maps y to a row; e.g. mouseY 140 with top 89 gives (140 - 89) / 25 = 2, the third
            // visible row. Clicks below the last entry fail the range check.
            int index = listScroll + ((int) mouseY - top) / 25;
            if (index >= 0 && index < filtered.size()) {
                selected = filtered.get(index);
                detailScroll = 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (mouseX < listWidth()) {
            // The list moves 3 rows per wheel step regardless of step size; scrolling up (positive
            // scrollY) lowers the offset.
            listScroll = clamp(listScroll - (int) Math.signum(scrollY) * 3, 0, maxListScroll());
        } else {
            // The detail pane moves 22 pixels per scroll unit, bounded by the same visible height
            // that drawDetails uses (height - 12 - 72 - 10).
            detailScroll = clamp(detailScroll - (int) (scrollY * 22), 0, Math.max(0, lastDetailContentHeight - (this.field_22790 - 12 - contentTop() - 10)));
        }
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Keys go to the search box first, and reach the base screen only when the box does not
        // handle them.
        if (searchBox.method_25404(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (searchBox.method_25400(chr, modifiers)) {
            return true;
        }
        return super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private int listWidth() {
        // A third of the screen width, bounded to 205..280; e.g. 720 wide gives 240, 480 gives 205
        // and 960 gives 280.
        return Math.min(280, Math.max(205, this.field_22789 / 3));
    }

    private int maxListScroll() {
        // 33 is the 17-pixel label offset, 12-pixel bottom margin and 4-pixel padding, matching
        // the visible-row count in drawList.
        int visibleRows = Math.max(1, ((this.field_22790 - contentTop() - 33) / 25));
        return Math.max(0, filtered.size() - visibleRows);
    }

    private int contentTop() {
        // Content starts just below the 64-pixel header band.
        return 72;
    }

    private static int clamp(int value, int min, int max) {
        // If min exceeds max the result is min; callers pass Math.max(0, ...) as max, so the
        // bounds stay ordered.
        return Math.max(min, Math.min(max, value));
    }
}
