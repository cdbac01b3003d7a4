// Stand-in for Minecraft's translatable text: a key looked up in the language table, with
// %s and %1$s arguments.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public String resolve() {
        // The pattern is looked up and formatted on every call, whereas Minecraft caches the
        // decomposed parts per language.
        String pattern = Language.getInstance().getOrDefault(key);
        Matcher matcher = FORMAT.matcher(pattern);
        StringBuilder result = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement;
            if ("%".equals(matcher.group(2))) {
                replacement = "%";
            } else {
                int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
                replacement = index < args.length ? argument(args[index]) : "";
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static String argument(Object value) {
        // A Component argument is flattened to its plain string and loses its style, which
        // Minecraft keeps.
        return value instanceof Component component ? component.getString() : String.valueOf(value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TranslatableContents that && key.equals(that.key) && Arrays.equals(args, that.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, Arrays.hashCode(args));
    }
}
