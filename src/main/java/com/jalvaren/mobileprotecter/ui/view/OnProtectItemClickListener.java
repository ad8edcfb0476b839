/*
 * Called with the tapped row's item; disabled rows have no click listener and so never call it.
 */
package com.jalvaren.mobileprotecter.ui.view;

import com.jalvaren.mobileprotecter.model.ProtectItem;

public interface OnProtectItemClickListener {
    void onItemClick(ProtectItem item);
}
