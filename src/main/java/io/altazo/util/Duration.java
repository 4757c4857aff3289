/*
 * Parses configuration text into a whole-number count of a TimeUnit; Jackson creates instances
 * from a string through parse. The text is trimmed and lower-cased, and must be digits, optional
 * whitespace, then letters. The letters must be one of the known short or long unit names.
 */
package io.altazo.util;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A quantity of time in one unit, written in configuration as e.g. "10 seconds" or "500ms".
 */
public class Duration {
    /**
     * Only non-negative whole numbers match; a sign, a decimal point or a missing unit makes the
     * match fail.
     */
    private static final Pattern PATTERN = Pattern.compile("(\\d+)\\s*([a-z]+)");
    /**
     * Each unit accepts its abbreviation, singular and plural forms; m means minutes, not
     * milliseconds.
     */
    private static final Map<String, TimeUnit> SUFFIXES = ImmutableMap.<String, TimeUnit>builder()
            .put("ns", TimeUnit.NANOSECONDS).put("nanosecond", TimeUnit.NANOSECONDS).put("nanoseconds", TimeUnit.NANOSECONDS)
            .put("us", TimeUnit.MICROSECONDS).put("microsecond", TimeUnit.MICROSECONDS).put("microseconds", TimeUnit.MICROSECONDS)
            .put("ms", TimeUnit.MILLISECONDS).put("millisecond", TimeUnit.MILLISECONDS).put("milliseconds", TimeUnit.MILLISECONDS)
            .put("s", TimeUnit.SECONDS).put("second", TimeUnit.SECONDS).put("seconds", TimeUnit.SECONDS)
            .put("m", TimeUnit.MINUTES).put("minute", TimeUnit.MINUTES).put("minutes", TimeUnit.MINUTES)
            .put("h", TimeUnit.HOURS).put("hour", TimeUnit.HOURS).put("hours", TimeUnit.HOURS)
            .put("d", TimeUnit.DAYS).put("day", TimeUnit.DAYS).put("days", TimeUnit.DAYS)
            .build();

    private final long quantity;
    private final TimeUnit unit;

    private Duration(long quantity, TimeUnit unit) {
        this.quantity = quantity;
        this.unit = unit;
    }

    public static Duration minutes(long count) {
        return new Duration(count, TimeUnit.MINUTES);
    }

    @JsonCreator
    public static Duration parse(String duration) {
        // For example, " 10 Seconds " becomes "10 seconds" and gives 10 SECONDS, while "500ms"
        // gives 500 MILLISECONDS.
        final Matcher matcher = PATTERN.matcher(duration.trim().toLowerCase(Locale.ENGLISH));
        if (!matcher.matches() || !SUFFIXES.containsKey(matcher.group(2))) {
            throw new IllegalArgumentException("Invalid duration: " + duration);
        }
        // A digit run too long for a long makes parseLong throw NumberFormatException.
        return new Duration(Long.parseLong(matcher.group(1)), SUFFIXES.get(matcher.group(2)));
    }

    public long getQuantity() {
        return quantity;
    }

    public TimeUnit getUnit() {
        return unit;
    }
}
