// Stand-in for Minecraft's Screen (intermediary class_437), not the game's code: its size, its widgets and the
// default handling of clicks and Escape.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 title;
    protected int field_22789;
    protected int field_22790;
    protected class_327 field_22793;
    private final List<class_339> widgets = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** Sets the size, then runs init. */
    public void initialize(int width, int height) {
        field_22789 = width;
        field_22790 = height;
        field_22793 = new class_327();
        widgets.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        for (class_339 widget : widgets) {
            widget.method_25394(graphics, mouseX, mouseY, delta);
        }
    }

    /** The widget under the point takes the click and the focus. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 widget : widgets) {
            if (widget.method_25402(mouseX, mouseY, button)) {
                widgets.forEach(other -> other.focused = other == widget);
                return true;
            }
        }
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    /** Escape (256) closes the screen. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            class_310.method_1551().method_1507(null);
            return true;
        }
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    public boolean method_25421() {
        return true;
    }
}
