/*
 * Click handler with an empty onClick, so a view given it takes taps without any effect.
 */
package com.bralatix.nbaprogramaciontv.ui;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

    final MainActivity activity;

    EmptyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
