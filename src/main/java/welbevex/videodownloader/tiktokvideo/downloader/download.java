/*
 * Backs the download tab with a switch that mirrors the "autoclick" preference and starts or stops
 * the clipboard monitoring service. Turning it on stores "true" and starts the service in the
 * foreground. Turning it off only sends the stop action, and the service then records "false"
 * itself.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Download tab: turns the auto-download service on and off.
 */
public class download extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_download, container, false);
        final SharedPreferences prefs = getActivity().getSharedPreferences("tikVideoDownloader", Context.MODE_PRIVATE);
        Switch autoSwitch = rootView.findViewById(R.id.switch_auto_download);
        // Only the exact string "true" checks the switch, and a missing key reads as "false". The
        // state is restored before the listener is set, so showing the tab never starts or stops
        // the service.
        autoSwitch.setChecked("true".equals(prefs.getString("autoclick", "false")));
        autoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent intent = new Intent(getActivity(), ClipboardMonitorService.class);
                if (isChecked) {
                    // commit writes synchronously, so the preference is already stored by the time
                    // the service starts.
                    prefs.edit().putString("autoclick", "true").commit();
                    intent.setAction(ClipboardMonitorService.START_FOREGROUND_ACTION);
                    // startForegroundService lets the service be started from here on Android 8
                    // and later, where the service must then call startForeground promptly.
                    ContextCompat.startForegroundService(getActivity(), intent);
                } else {
                    intent.setAction(ClipboardMonitorService.STOP_FOREGROUND_ACTION);
                    getActivity().startService(intent);
                }
            }
        });
        return rootView;
    }
}
