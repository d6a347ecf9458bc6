/*
 * Subclass that points detailActivityClass back at NewComparePriceDetailActivity, its own parent
 * class.
 */
package com.calsaren.activity

class ComparePriceDetailChild2Activity : NewComparePriceDetailActivity() {

    override val detailActivityClass: Class<*>
        get() = NewComparePriceDetailActivity::class.java

}
