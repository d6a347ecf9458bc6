/*
 * PriceFormatter variant whose getDecimalPattern returns getPattern alone, with no currency symbol
 * attached on either side.
 */
package com.calsaren.currency;

import org.jetbrains.annotations.NotNull;

public final class NoCurrency extends PriceFormatter {
    public final String symbol = "";

    @NotNull
    @Override
    public String getDelimiter() {
        return this.symbol;
    }

    @NotNull
    @Override
    public String getDecimalPattern() {
        return getPattern();
    }
}
