package com.calsaren.activity

class ComparePriceDetailChild2Activity : NewComparePriceDetailActivity() {

    /**
     * Returns the parent class rather than this subclass, so this screen reports
     * NewComparePriceDetailActivity as its detail activity.
     */
    override fun getDetailActivityClass(): Class<*> {
        return NewComparePriceDetailActivity::class.java
    }

}
