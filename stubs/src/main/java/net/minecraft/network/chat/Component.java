// Stand-in for Minecraft's Component: text contents, a style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    default String getString() {
        StringBuilder text = new StringBuilder(getContents().resolve());
        for (Component sibling : getSiblings()) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    /** The text as styled runs, each sibling inheriting the colour it does not set. */
    default FormattedCharSequence getVisualOrderText() {
        // Runs stay in logical order, whereas Minecraft's version passes the text through the
        // language's bidirectional visual ordering.
        List<FormattedCharSequence> runs = new ArrayList<>();
        collectRuns(this, Style.EMPTY, runs);
        return sink -> {
            for (FormattedCharSequence run : runs) {
                if (!run.accept(sink)) {
                    return false;
                }
            }
            return true;
        };
    }

    private static void collectRuns(Component text, Style parent, List<FormattedCharSequence> runs) {
        Style style = text.getStyle().applyTo(parent);
        runs.add(FormattedCharSequence.forward(text.getContents().resolve(), style));
        for (Component sibling : text.getSiblings()) {
            collectRuns(sibling, style, runs);
        }
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text));
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }
}
