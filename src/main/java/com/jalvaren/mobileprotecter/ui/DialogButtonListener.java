package com.jalvaren.mobileprotecter.ui;

import android.view.View;

import com.jalvaren.mobileprotecter.R;

/**
 * Routes the two dialog buttons to the owner's DialogCallback, dismissing the dialog before the
 * callback runs, and ignores presses while no callback is set.
 */
class DialogButtonListener implements View.OnClickListener {
    final ConfirmDialogFragment owner;

    DialogButtonListener(ConfirmDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel:
                if (owner.callback != null) {
                    // Dismissing first means the callback runs after the dialog has been told to
                    // close.
                    owner.dismiss();
                    owner.callback.onCancel();
                }
                break;
            case R.id.dialog_stop:
                if (owner.callback != null) {
                    owner.dismiss();
                    owner.callback.onStop();
                }
                break;
        }
    }
}
