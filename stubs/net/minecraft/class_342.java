// Stand-in for Minecraft's TextFieldWidget (intermediary class_342), not the game's code: it takes typed
// characters and Backspace while it has focus and tells its listener of each change.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 renderer;
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> listener = value -> { };

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.renderer = renderer;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1852(String value) {
        text = value.length() > maxLength ? value.substring(0, maxLength) : value;
        listener.accept(text);
    }

    public void method_1863(Consumer<String> listener) {
        this.listener = listener;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_51433(renderer, text + (focused ? "_" : ""), x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
    }

    /**
     * No cursor: Backspace always drops the last character and typing appends, where Minecraft's
     * edits at the cursor.
     */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!focused || keyCode != 259) {
            return false;
        }
        if (!text.isEmpty()) {
            method_1852(text.substring(0, text.length() - 1));
        }
        return true;
    }

    public boolean method_25400(char chr, int modifiers) {
        if (!focused || Character.isISOControl(chr)) {
            return false;
        }
        if (text.length() < maxLength) {
            method_1852(text + chr);
        }
        return true;
    }
}
