/*
 * PriceFormatter variant whose delimiter is the dollar sign, placed before the pattern from
 * getPattern, e.g. "$" followed by the pattern.
 */
package com.calsaren.currency;

import org.jetbrains.annotations.NotNull;

public final class DollarCurrency extends PriceFormatter {
    public final String symbol = "$";

    @NotNull
    @Override
    public String getDelimiter() {
        return this.symbol;
    }

    @NotNull
    @Override
    public String getDecimalPattern() {
        return getDelimiter() + getPattern();
    }
}
