// Stand-in for Minecraft's OrderedText (intermediary class_5481), not the game's code: one wrapped line.
package net.minecraft;

public final class class_5481 {
    private final String line;

    public class_5481(String line) {
        this.line = line;
    }

    @Override
    public String toString() {
        return line;
    }
}
