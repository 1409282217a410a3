package com.fenledex.fastcharger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Home page: the battery level and whether the phone charges, from the ACTION_BATTERY_CHANGED
 * broadcast. The battery info page reads isCharging to refuse the settings while charging.
 */
public class QcHomeActivity extends Fragment {

    static boolean isCharging;
    TextView level, charging;

    public BroadcastReceiver homeBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any plug source counts as charging; 0 means unplugged.
            isCharging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            level.setText(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) + "%");
            charging.setText(isCharging ? R.string.charging : R.string.not_charging);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qc_home_fragment, container, false);
        level = view.findViewById(R.id.home_level);
        charging = view.findViewById(R.id.home_charging);
        // Sticky, so the current state fills the page at once. Unregistered in onDestroy.
        getActivity().registerReceiver(homeBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return view;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(homeBatteryReceiver);
        super.onDestroy();
    }
}
