package com.dorronex.sdk.bridge;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

/** Strict ISO-8601 instants. */
public final class StrictIsoClock {
    private StrictIsoClock() {}

    /**
     * Accepts only a full date and time with seconds, an optional fraction of up to nine digits and
     * "Z" or a "+hh:mm"/"-hh:mm" offset, for example 2030-01-02T03:04:05Z. Anything else, including
     * null or an impossible date, throws.
     */
    public static Instant parse(String value) {
        if (value == null || !value.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}(\\.\\d{1,9})?(Z|[+-]\\d{2}:\\d{2})"))
            throw new IllegalArgumentException("iso_instant_invalid");
        return OffsetDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant();
    }
}
