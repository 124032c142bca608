// Stand-in for Minecraft's ClickableWidget (intermediary class_339), not the game's code: a widget's area, its
// message and whether it has focus.
package net.minecraft;

public abstract class class_339 {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected final class_2561 message;
    public boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public abstract void method_25394(class_332 graphics, int mouseX, int mouseY, float delta);

    /** Takes a click inside its area. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
