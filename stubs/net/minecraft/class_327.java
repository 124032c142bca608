// Stand-in for Minecraft's TextRenderer (intermediary class_327), not the game's code: every character is 6 px
// wide and a line 9 px high.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_327 {
    public static final int CHAR_WIDTH = 6;
    public static final int LINE_HEIGHT = 9;

    public int method_1727(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /** Breaks at spaces so that no line is wider than width; a longer word is cut. */
    public List<class_5481> method_1728(class_2561 text, int width) {
        int perLine = Math.max(1, width / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        String line = "";
        for (String word : text.toString().split(" ")) {
            if (word.isEmpty()) {
                continue;
            }
            if (!line.isEmpty() && line.length() + 1 + word.length() <= perLine) {
                line += " " + word;
                continue;
            }
            if (!line.isEmpty()) {
                lines.add(new class_5481(line));
            }
            for (; word.length() > perLine; word = word.substring(perLine)) {
                lines.add(new class_5481(word.substring(0, perLine)));
            }
            line = word;
        }
        lines.add(new class_5481(line));
        return lines;
    }

    /** The longest start of text that fits in width. */
    public String method_27523(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width / CHAR_WIDTH)));
    }
}
