/*
 * Handles a tap on a delay row. It stores the row's key under protect_type through the owning
 * fragment's preferences, then reports the row's text and key through the fragment.
 */
package com.jalvaren.mobileprotecter.ui;

import com.jalvaren.mobileprotecter.model.ProtectItem;
import com.jalvaren.mobileprotecter.ui.view.OnProtectItemClickListener;

class ProtectStateItemListener implements OnProtectItemClickListener {
    final ProtectStateFragment owner;

    ProtectStateItemListener(ProtectStateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(ProtectItem item) {
        // The key is stored before notifying, so the listener already sees the new value.
        owner.preferences.putString("protect_type", item.key);
        owner.notifySelected(item.name, item.key);
    }
}
