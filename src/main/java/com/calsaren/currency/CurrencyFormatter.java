package com.calsaren.currency;

import androidx.annotation.NonNull;

public interface CurrencyFormatter {
    /**
     * Both the price and the type must be non-null.
     */
    void setCurrency(@NonNull String price, @NonNull String type);

    @NonNull
    String getCurrencyCode();

    void updateAmount(float amount, @NonNull String type);

    @NonNull
    PriceFormatter.PriceInfo getFormatter();
}
