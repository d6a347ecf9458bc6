package com.calsaren.currency;

import androidx.annotation.NonNull;

public interface CurrencyFormatter {
    /**
     * Both the code and the country must be non-null.
     */
    void setCurrency(@NonNull String currencyCode, @NonNull String currencyCountry);

    @NonNull
    String getCurrencyCode();

    void updateAmount(float amount, @NonNull String countryCode);

    @NonNull
    PriceFormatter.PriceInfo getFormatter();
}
