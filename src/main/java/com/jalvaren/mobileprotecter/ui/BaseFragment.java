/*
 * Base for the settings fragments: subclasses report a choice through notifySelected, which
 * forwards it to the listener set with setListener and is dropped when none is set.
 */
package com.jalvaren.mobileprotecter.ui;

import android.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    protected View.OnClickListener clickListener = new BaseFragmentClickListener(this);

    OnFragmentResultListener listener;

    public void setListener(OnFragmentResultListener l) {
        this.listener = l;
    }

    /**
     * Passes this fragment, the value and the key to the listener; a null listener means the
     * result is ignored.
     */
    protected void notifySelected(String value, String key) {
        if (this.listener != null)
            this.listener.onFragmentResult(this, value, key);
    }
}
