/*
 * Handles the complete button of TimeIntervalFragment: it saves the wheel selections and reports
 * the combined range with a null key.
 */
package com.jalvaren.mobileprotecter.ui;

import android.view.View;

import com.jalvaren.mobileprotecter.R;

class CompleteClickListener implements View.OnClickListener {
    final TimeIntervalFragment owner;

    CompleteClickListener(TimeIntervalFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_interval_complete:
                // The returned text has the form start-end, for example "22:00-06:00".
                String result = owner.saveTimes();
                owner.notifySelected(result, null);
                break;
        }
    }
}
