/*
 * Setting this listener makes the root view clickable, so the view consumes the tap; the empty
 * onClick is the whole behaviour.
 */
package com.jalvaren.mobileprotecter.ui;

import android.view.View;

/**
 * Set on a choice fragment's root view, so that taps on it stay with the fragment and do not reach
 * the main screen beneath. Such a tap does nothing else.
 */
class BaseFragmentClickListener implements View.OnClickListener {
    final BaseFragment owner;

    BaseFragmentClickListener(BaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
