/*
 * Lets the user choose when protection applies: immediately, after five minutes or after ten. The
 * items are built from the stored "protect_type" value and placed in a ProtectStateModelLayout,
 * and clicks go to ProtectStateItemListener. Any stored value other than the three keys leaves no
 * item checked, and a missing value defaults to "immediately".
 */
package com.jalvaren.mobileprotecter.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaren.mobileprotecter.R;
import com.jalvaren.mobileprotecter.model.ProtectItem;
import com.jalvaren.mobileprotecter.ui.view.OnProtectItemClickListener;
import com.jalvaren.mobileprotecter.ui.view.ProtectStateModelLayout;
import com.jalvaren.mobileprotecter.util.PreferenceStore;

import java.util.ArrayList;

public class ProtectStateFragment extends BaseFragment {

    /**
     * Assigned in onCreateView; createItems reads it, so setupView must not run before
     * onCreateView.
     */
    PreferenceStore preferences;

    private ProtectStateModelLayout layout;
    private OnProtectItemClickListener itemListener = new ProtectStateItemListener(this);

    private ArrayList<ProtectItem> createItems() {

        ArrayList<ProtectItem> list = new ArrayList<ProtectItem>();
        Resources resources = getResources();
        ProtectItem immediately = new ProtectItem(resources.getString(R.string.immediately),
                "immediately");
        ProtectItem five = new ProtectItem(resources.getString(R.string.five_min),
                "five");
        ProtectItem ten = new ProtectItem(resources.getString(R.string.ten_min),
                "ten");

        // The keys compared below must match what the item listener stores, or no item will show
        // as checked.
        String value = preferences.getString("protect_type", "immediately");

        if (value.equals("immediately"))
            immediately.checked = true;
        else if (value.equals("five"))
            five.checked = true;
        else if (value.equals("ten"))
            ten.checked = true;

        list.add(immediately);
        list.add(five);
        list.add(ten);
        return list;
    }


    private void setupView(View root) {
        root.setOnClickListener(clickListener);
        // The inflated root is itself the item layout, so the cast fails if the layout file's root
        // type changes.
        layout = (ProtectStateModelLayout) root;
        layout.setItemData(createItems());
        layout.setOnprotectItemClickListener(itemListener);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = PreferenceStore.getInstance(inflater.getContext());
        return inflater.inflate(R.layout.fragment_protect_state_model, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupView(view);
    }
}
