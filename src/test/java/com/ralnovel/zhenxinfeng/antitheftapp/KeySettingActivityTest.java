/*
 * Drives KeySettingActivity through pin_switch and its two dialogs, checking what lands in
 * app_settings under pin_set and pin and which toast shows. The helpers fill a dialog's fields,
 * press its positive button and idle the main looper, so posted work such as the toast runs before
 * the asserts. A fresh screen opens before each test.
 */
package com.ralnovel.zhenxinfeng.antitheftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The PIN switch, the set PIN dialog and the clear PIN dialog. */
@RunWith(RobolectricTestRunner.class)
public class KeySettingActivityTest {
    final SharedPreferences settings =
            RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    KeySettingActivity screen;

    @Before
    public void open() {
        screen = Robolectric.buildActivity(KeySettingActivity.class).setup().get();
    }

    void type(AlertDialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the dialog so the caller can check which fields it showed; the latest dialog is the
     * one the button just opened.
     */
    AlertDialog setPin(String old_pin, String new_pin1, String new_pin2) {
        screen.findViewById(R.id.btn_set_pin).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        type(dialog, R.id.et_old_pin, old_pin);
        type(dialog, R.id.et_new_pin1, new_pin1);
        type(dialog, R.id.et_new_pin2, new_pin2);
        confirm(dialog);
        return dialog;
    }

    @Test
    public void pinSwitchIsStoredAndShowsTheButtons() {
        Switch pin_switch = (Switch) screen.findViewById(R.id.pin_switch);
        // pin_set must read true even with a false default, so opening the screen has already
        // stored it.
        assertTrue(pin_switch.isChecked() && settings.getBoolean("pin_set", false));
        pin_switch.performClick();
        assertFalse(settings.getBoolean("pin_set", true));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_set_pin).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_clear_pin).getVisibility());
        pin_switch.performClick();
        assertTrue(settings.getBoolean("pin_set", false));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_set_pin).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_clear_pin).getVisibility());
    }

    @Test
    public void setPinNeedsTheOldPinAndTwoMatchingNewOnes() {
        // With no PIN stored, the old-PIN field stays hidden and the empty old PIN is accepted,
        // storing 1234.
        AlertDialog first = setPin("", "1234", "1234");
        assertEquals(View.INVISIBLE, first.findViewById(R.id.et_old_pin).getVisibility());
        assertEquals("1234", settings.getString("pin", null));
        assertEquals(screen.getString(R.string.toa_set_pin_ok), ShadowToast.getTextOfLatestToast());

        // Once a PIN exists the old-PIN field shows, and 0000 against the stored 1234 is refused
        // with the wrong-PIN toast.
        AlertDialog wrong_old = setPin("0000", "5678", "5678");
        assertEquals(View.VISIBLE, wrong_old.findViewById(R.id.et_old_pin).getVisibility());
        assertEquals(screen.getString(R.string.toa_wrong_pin), ShadowToast.getTextOfLatestToast());
        // The right old PIN with new entries that differ, 5678 and 8765, also leaves 1234 stored.
        setPin("1234", "5678", "8765");
        assertEquals("1234", settings.getString("pin", null));
        // Three toasts in all: the success, then one wrong-PIN toast for each refused attempt.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.toa_wrong_pin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearPinNeedsTheStoredPin() {
        // The PIN is written after the screen opened, so the clear dialog has to read app_settings
        // when it is used, not rely on a value loaded in onCreate.
        settings.edit().putString("pin", "1234").commit();
        screen.findViewById(R.id.btn_clear_pin).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        type(dialog, R.id.et_clear_pin, "9999");
        confirm(dialog);
        assertEquals(screen.getString(R.string.toa_wrong_pin), ShadowToast.getTextOfLatestToast());
        // A refused PIN also empties the field for the next try.
        assertEquals("", ((EditText) dialog.findViewById(R.id.et_clear_pin)).getText().toString());
        assertEquals("1234", settings.getString("pin", null));

        screen.findViewById(R.id.btn_clear_pin).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        type(dialog, R.id.et_clear_pin, "1234");
        confirm(dialog);
        // Clearing stores an empty PIN and pin_set false, and the screen at once turns its switch
        // off and hides the set button.
        assertEquals("", settings.getString("pin", null));
        assertFalse(settings.getBoolean("pin_set", true));
        assertFalse(((Switch) screen.findViewById(R.id.pin_switch)).isChecked());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_set_pin).getVisibility());
        assertEquals(screen.getString(R.string.toa_clear_pin), ShadowToast.getTextOfLatestToast());
    }
}
