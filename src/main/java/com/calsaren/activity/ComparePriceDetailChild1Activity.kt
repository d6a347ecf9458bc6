/*
 * Keeps the behavior of NewComparePriceDetailActivity but reports ComparePriceDetailChild2Activity
 * as its detail activity class.
 */
package com.calsaren.activity

class ComparePriceDetailChild1Activity : NewComparePriceDetailActivity() {

    override val detailActivityClass: Class<*>
        get() = ComparePriceDetailChild2Activity::class.java
}
