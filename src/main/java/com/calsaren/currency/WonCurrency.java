/*
 * PriceFormatter variant whose delimiter is the won sign, appended after the pattern: the reverse
 * order of DollarCurrency.
 */
package com.calsaren.currency;

import org.jetbrains.annotations.NotNull;

public final class WonCurrency extends PriceFormatter {
    public final String symbol = "원";

    @NotNull
    @Override
    public String getDelimiter() {
        return this.symbol;
    }

    @NotNull
    @Override
    public String getDecimalPattern() {
        return getPattern() + getDelimiter();
    }
}
