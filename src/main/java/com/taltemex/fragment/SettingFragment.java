/*
 * Shows one toggle image for the "AudioCapture" preference and saves each change through SPUtils.
 * onViewCreated reads the stored value, with false as the default, hides MainActivity's download
 * view and picks the selected or normal switch image. onClick flips the in-memory flag, swaps the
 * image and writes the new value back under the same key.
 */
package com.taltemex.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltemex.R;
import com.taltemex.activity.MainActivity;
import com.taltemex.utils.SPUtils;

public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Mirrors the stored "AudioCapture" value; onClick depends on onViewCreated having loaded it
     * first.
     */
    private boolean isAudioOpen;
    private MainActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmentsetting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ImageView ic_micstata = (ImageView) view.findViewById(R.id.ic_micstata);
        isAudioOpen = (Boolean) SPUtils.get(getActivity(), "AudioCapture", false);
        activity = (MainActivity) getActivity();
        MainActivity.main_download.setVisibility(View.GONE);
        if (isAudioOpen) {
            ic_micstata.setImageResource(R.drawable.set_swift_sel);
        } else ic_micstata.setImageResource(R.drawable.set_swift_nor);
        ic_micstata.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cast holds because this listener is registered only on ic_micstata in onViewCreated.
        ImageView ic_micstata = (ImageView) v;
        if (isAudioOpen) {
            ic_micstata.setImageResource(R.drawable.set_swift_nor);
            //关闭
            isAudioOpen = false;

        } else {
            ic_micstata.setImageResource(R.drawable.set_swift_sel);
            //打开
            isAudioOpen = true;
        }
        // Saved after every toggle so the next onViewCreated shows the same state, for example the
        // selected image after switching on.
        SPUtils.put(getActivity(), "AudioCapture", isAudioOpen);
    }
}
