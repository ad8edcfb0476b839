/*
 * Receives the result of ConfirmDialogFragment: cancel or stop.
 */
package com.jalvaren.mobileprotecter.ui;

public interface DialogCallback {
    void onCancel();

    void onStop();
}
