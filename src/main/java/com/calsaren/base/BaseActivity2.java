/*
 * Abstract activity base whose onCreate and onActivityResult pass each call to BaseActivity
 * unchanged, adding no behavior.
 */
package com.calsaren.base;

import android.content.Intent;
import android.os.Bundle;

public abstract class BaseActivity2 extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
