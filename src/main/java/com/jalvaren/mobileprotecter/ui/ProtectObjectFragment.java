/*
 * Lets the user choose what to protect: mobile data, Wi‑Fi or both. The three items are built from
 * the stored "protect_object" value, shown in a ProtectStateModelLayout, and a click is stored and
 * reported by ProtectObjectItemListener. From API 21 on, only Wi‑Fi is offered, matching
 * AuthorizationActivity, which toggles mobile data only below API 21.
 */
package com.jalvaren.mobileprotecter.ui;

import android.content.res.Resources;
import android.os.Build;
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

public class ProtectObjectFragment extends BaseFragment {


    /**
     * Assigned in onCreateView and also written by ProtectObjectItemListener, so it must be set
     * before any item click.
     */
    PreferenceStore preferences;
    private ProtectStateModelLayout layout;

    private OnProtectItemClickListener itemListener = new ProtectObjectItemListener(this);


    /**
     * Exactly one item ends up checked when the stored key is one of the three keys; any other
     * stored value leaves all unchecked.
     */
    private ArrayList<ProtectItem> createItems() {

        ArrayList<ProtectItem> list = new ArrayList<ProtectItem>();
        Resources resources = getResources();
        ProtectItem mobile = new ProtectItem(resources.getString(R.string.mobile),
                "mobile");
        ProtectItem wifi = new ProtectItem(resources.getString(R.string.wifi),
                "wifi");
        ProtectItem both = new ProtectItem(resources.getString(R.string.wifi_and_mobile),
                "wifi_and_mobile");

        String value = preferences.getString("protect_object", "mobile");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, Wi‑Fi is shown as selected whatever is stored, and the other two
            // items are disabled; the stored value itself is not changed here.
            value = "wifi";
            mobile.enabled = false;
            both.enabled = false;
        }

        if (value.equals("mobile"))
            mobile.checked = true;
        else if (value.equals("wifi"))
            wifi.checked = true;
        else if (value.equals("wifi_and_mobile"))
            both.checked = true;


        // The order added here is the order the layout receives.
        list.add(mobile);
        list.add(wifi);
        list.add(both);
        return list;
    }

    private void setupView(View rootView) {
        rootView.setOnClickListener(clickListener);
        // The layout's root must be a ProtectStateModelLayout, or this cast throws.
        layout = (ProtectStateModelLayout) rootView;
        layout.setItemData(createItems());
        layout.setOnprotectItemClickListener(itemListener);

        // The alert text is only made visible from API 21 on, where the mobile options are
        // disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            rootView.findViewById(R.id.object_lollipop_alert_message).setVisibility(View.VISIBLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = PreferenceStore.getInstance(inflater.getContext());
        return inflater.inflate(R.layout.fragment_protect_object, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupView(view);
    }
}
