/*
 * Callback from a choice fragment to its host; the fragment argument tells which list produced the
 * result.
 */
package com.jalvaren.mobileprotecter.ui;

import android.app.Fragment;

/**
 * Receives a choice fragment's result: the text to show and the stored key, which may be null.
 */
public interface OnFragmentResultListener {
    void onFragmentResult(Fragment fragment, String value, String data);
}
