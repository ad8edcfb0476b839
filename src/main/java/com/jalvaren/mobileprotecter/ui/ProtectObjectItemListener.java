/*
 * Saves the clicked protect-object item under "protect_object" and reports its display name and
 * key to the fragment's listener.
 */
package com.jalvaren.mobileprotecter.ui;

import com.jalvaren.mobileprotecter.model.ProtectItem;
import com.jalvaren.mobileprotecter.ui.view.OnProtectItemClickListener;

class ProtectObjectItemListener implements OnProtectItemClickListener {
    final ProtectObjectFragment owner;

    ProtectObjectItemListener(ProtectObjectFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onItemClick(ProtectItem item) {
        // Stores the key, not the display name, because createItems compares the stored value
        // against the keys.
        owner.preferences.putString("protect_object", item.key);
        owner.notifySelected(item.name, item.key);
    }
}
