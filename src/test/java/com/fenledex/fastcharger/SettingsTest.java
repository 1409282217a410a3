/*
 * Exercises QcSettingActivity against the values kept by QcStoreInformation. One test checks that
 * the four switches and the volume label show the stored values, and that each switch click writes
 * the store and shows its own toast. Turning the smart feature off and on is expected to stop and
 * restart QcChargerFasterService. Two tests compare online and offline: only offline is the cover
 * visible and does the settings menu item open the store. The last test covers the volume dialog's
 * OK and Cancel paths.
 */
package com.fenledex.fastcharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and its volume dialog. */
public class SettingsTest extends AppTest {

    @Test
    public void switchesShowTheStoredValuesAndStoreEachChangeWithAToast() throws Exception {
        // Only vibrate and volume are preset here; the assertions below expect alert and smart to
        // start on and airplane off with nothing stored for them.
        QcStoreInformation store = QcStoreInformation.newInstance(app);
        store.setVibrate(false);
        store.setVolume(70);
        QcSettingActivity settings = openSettings().get();
        CompoundButton alert = settings.findViewById(R.id.switch_ringtone);
        CompoundButton vibrate = settings.findViewById(R.id.switch_vibrate);
        CompoundButton smart = settings.findViewById(R.id.switch_auto_charger);
        CompoundButton airplane = settings.findViewById(R.id.switch_auto_charger1);
        assertTrue(alert.isChecked() && smart.isChecked());
        assertFalse(vibrate.isChecked() || airplane.isChecked());
        assertEquals("70", ((TextView) settings.findViewById(R.id.txt_volume)).getText().toString());
        // Clearing Robolectric's record of started services means the check at the end cannot pass
        // on this first start, only on the re-enable.
        assertNotNull(startedService(QcChargerFasterService.class));
        shadowOf(app).clearStartedServices();

        // The toast is checked after every click because the shadow keeps only the latest toast's
        // text.
        alert.performClick();
        assertEquals("off", store.getAlert());
        assertEquals(settings.getString(R.string.mode_alert_off), ShadowToast.getTextOfLatestToast());
        vibrate.performClick();
        assertTrue(store.getVibrate());
        assertEquals(settings.getString(R.string.mode_vibrate_turn_on), ShadowToast.getTextOfLatestToast());
        airplane.performClick();
        assertTrue(store.getAirplane());
        assertEquals(settings.getString(R.string.mode_airplane_turn_on), ShadowToast.getTextOfLatestToast());
        // Turning smart off must also stop QcChargerFasterService, read from the shadow's
        // stopped-service queue; turning it back on must start it again.
        smart.performClick();
        assertFalse(store.getSmartFeature());
        assertEquals(settings.getString(R.string.mode_auto_open_turn_off), ShadowToast.getTextOfLatestToast());
        assertEquals(QcChargerFasterService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        smart.performClick();
        assertTrue(store.getSmartFeature());
        assertEquals(settings.getString(R.string.mode_auto_open_turn_on), ShadowToast.getTextOfLatestToast());
        assertNotNull(startedService(QcChargerFasterService.class));
    }

    /**
     * Online the cover stays hidden and the more-apps button is the way to the store. The settings
     * menu item is still handled (clickMenuItem returns true) but opens nothing, and home finishes
     * the screen.
     */
    @Test
    public void onlineTheStoreLinkIsOnMoreAppsAndUpCloses() throws Exception {
        QcSettingActivity settings = openSettings().get();
        String store = settings.getString(R.string.rate_us);
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.speed_app_cover).getVisibility());
        settings.findViewById(R.id.more_ap).performClick();
        assertEquals(store, nextOpened());
        assertTrue(shadowOf(settings).clickMenuItem(R.id.setting));
        assertNull(nextOpened());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    /**
     * Offline the cover is shown and clicking it opens the store. Unlike online, the settings menu
     * item opens the store too, and back, not home, is what finishes the screen.
     */
    @Test
    public void offlineTheCoverAndTheMenuItemOpenTheStoreAndBackCloses() throws Exception {
        setOnline(false);
        QcSettingActivity settings = openSettings().get();
        String store = settings.getString(R.string.rate_us);
        View cover = settings.findViewById(R.id.speed_app_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.performClick();
        assertEquals(store, nextOpened());
        shadowOf(settings).clickMenuItem(R.id.setting);
        assertEquals(store, nextOpened());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    /**
     * With no volume set by this test the seek bar opens at 100. OK writes the seek value to both
     * the screen's label and the store.
     */
    @Test
    public void volumeDialogStoresOnOkAndChangesNothingOnCancel() throws Exception {
        QcSettingActivity settings = openSettings().get();
        TextView shown = settings.findViewById(R.id.txt_volume);
        settings.findViewById(R.id.change_volume).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QcDialogCustom && dialog.isShowing());
        SeekBar volume = dialog.findViewById(R.id.volume_seek);
        assertEquals(100, volume.getProgress());
        // Moving the seek bar updates the dialog's own label at once, before OK is pressed.
        volume.setProgress(40);
        assertEquals("40", ((TextView) dialog.findViewById(R.id.volume_value)).getText().toString());
        dialog.findViewById(R.id.volume_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("40", shown.getText().toString());
        assertEquals(40, QcStoreInformation.newInstance(app).getVolume());

        settings.findViewById(R.id.change_volume).performClick();
        dialog = ShadowDialog.getLatestDialog();
        volume = dialog.findViewById(R.id.volume_seek);
        // Reopening shows the stored 40, so the dialog takes its start value from the store each
        // time it opens. That is why Cancel after moving to 70 must leave both the label and the
        // store at 40.
        assertEquals(40, volume.getProgress());
        volume.setProgress(70);
        dialog.findViewById(R.id.volume_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("40", shown.getText().toString());
        assertEquals(40, QcStoreInformation.newInstance(app).getVolume());
    }
}
