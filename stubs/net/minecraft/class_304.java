// Stand-in for Minecraft's KeyBinding (intermediary class_304), not the game's code: it counts presses.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private int pressCount;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
    }

    public String translationKey() {
        return translationKey;
    }

    public void press() {
        pressCount++;
    }

    /** True once for each press since the last call. */
    public boolean method_1436() {
        if (pressCount == 0) {
            return false;
        }
        pressCount--;
        return true;
    }
}
