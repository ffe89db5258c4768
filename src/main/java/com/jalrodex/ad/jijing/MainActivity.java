/*
 * Activity built on BaseActivity with no content or setup of its own; both header button callbacks
 * are left empty.
 */
package com.jalrodex.ad.jijing;

import android.os.Bundle;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void clickLeft() {

    }

    @Override
    public void clickRight() {

    }
}
