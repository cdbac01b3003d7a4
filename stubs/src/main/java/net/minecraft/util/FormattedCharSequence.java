// Stand-in for Minecraft's FormattedCharSequence: styled text as the renderer walks it.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            // Minecraft turns a lone surrogate into U+FFFD; this stub passes it through.
            for (int index = 0; index < text.length(); ) {
                int codePoint = text.codePointAt(index);
                if (!sink.accept(index, style, codePoint)) {
                    return false;
                }
                index += Character.charCount(codePoint);
            }
            return true;
        };
    }

    /** The plain text, for drawing. */
    static String plain(FormattedCharSequence sequence) {
        StringBuilder text = new StringBuilder();
        sequence.accept((index, style, codePoint) -> {
            text.appendCodePoint(codePoint);
            return true;
        });
        return text.toString();
    }
}
