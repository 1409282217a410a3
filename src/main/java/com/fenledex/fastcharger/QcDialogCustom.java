/*
 * Builds the whole dialog in its constructor, so the layout, the starting value and both button
 * handlers are in place before the caller shows it. The label follows every move of the seek bar,
 * while the store and the settings screen learn the value only when OK is pressed.
 */
package com.fenledex.fastcharger;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Volume dialog of the settings screen: a 0-100 seek bar that starts at the stored volume. OK
 * stores the value and hands it to QcSettingActivity.callBackDialog; Cancel changes nothing.
 */
public class QcDialogCustom extends Dialog {

    public QcDialogCustom(final QcSettingActivity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qc_dialog_volume);
        final QcStoreInformation storeInformation = QcStoreInformation.newInstance(activity);
        final TextView value = findViewById(R.id.volume_value);
        final SeekBar seekBar = findViewById(R.id.volume_seek);
        // The progress is set before the listener is attached, so this first value never reaches
        // onProgressChanged, and the label has to be filled by hand on the next line.
        seekBar.setProgress(storeInformation.getVolume());
        value.setText(String.valueOf(seekBar.getProgress()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                value.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.volume_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value is stored before the callback runs, so the store already holds the new
                // volume when callBackDialog is called.
                storeInformation.setVolume(seekBar.getProgress());
                activity.callBackDialog(String.valueOf(seekBar.getProgress()));
                dismiss();
            }
        });
        findViewById(R.id.volume_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses, so both the store and the settings screen keep their
                // earlier value.
                dismiss();
            }
        });
    }
}
