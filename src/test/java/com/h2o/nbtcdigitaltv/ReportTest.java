/*
 * Exercises the problem report form for a showtime passed in the intent. The first test types into
 * the phone and ID fields one key at a time so their formatters run, then walks the validation
 * order (phone, report type) and a successful submit that closes the screen. The second test shows
 * the form staying open both when report types cannot load from an unreachable base URL and when
 * the server refuses an unknown showtime.
 */
package com.h2o.nbtcdigitaltv;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.h2o.nbtcdigitaltv.activity.ReportActivity;
import com.h2o.nbtcdigitaltv.model.entity.Category;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReportTest extends ScreenSteps {

    /** Types one key at a time, as a keyboard does. */
    private static String type(EditText field, String keys) {
        // Appending each character separately fires the field's text watchers after every key,
        // which a single setText would not.
        for (char c : keys.toCharArray()) {
            field.getText().append(c);
        }
        return field.getText().toString();
    }

    @Test
    public void typesFormattingValidationAndSubmit() {
        signIn(true);
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class,
                new Intent(context, ReportActivity.class).putExtra("showtime_id", 5)).setup().get();
        Spinner types = (Spinner) a.findViewById(R.id.spin_report);
        // Six entries: a prompt at position 0 named from report_type, followed by the types loaded
        // from the server.
        assertEquals(6, types.getCount());
        assertEquals(str(R.string.report_type), ((Category) types.getItemAtPosition(0)).getName());
        assertEquals("โฆษณาเกินเวลา", ((Category) types.getItemAtPosition(4)).getName());

        View send = a.findViewById(R.id.txt_action);
        send.performClick();
        // With every field empty, the phone is the first thing checked.
        assertEquals(str(R.string.input_phone), toast());

        EditText phone = (EditText) a.findViewById(R.id.edt_phone);
        // A dash is inserted after the third digit without being typed.
        assertEquals("012-", type(phone, "012"));
        // Deleting the dash leaves "012", so the formatter does not re-add it on deletion; the
        // dash typed next is kept once, giving 012-345-6789.
        phone.getText().delete(3, 4);
        assertEquals("012", phone.getText().toString());
        assertEquals("012-345-6789", type(phone, "-3456789"));
        EditText id = (EditText) a.findViewById(R.id.edt_personal_id);
        // Thirteen digits are grouped 1-4-5-2-1.
        assertEquals("1-2345-67890-12-3", type(id, "1234567890123"));

        send.performClick();
        // The phone now passes, so the next check, report type, stops the send and the screen
        // stays open.
        assertEquals(str(R.string.select_report_type), toast());
        assertFalse(a.isFinishing());

        types.setSelection(4);
        ((EditText) a.findViewById(R.id.edt_detail)).setText("โฆษณายาวเกินไป");
        send.performClick();
        assertEquals(str(R.string.report_success), toast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void formStaysOpenWhenTypesFailToLoadOrTheServerRefuses() {
        signIn(true);
        // Set before the activity is built, so its calls go to a port nothing answers and the type
        // list cannot load.
        System.setProperty("api.base.url", "http://127.0.0.1:1/v2/");
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class,
                new Intent(context, ReportActivity.class).putExtra("showtime_id", 5)).setup().get();
        type((EditText) a.findViewById(R.id.edt_phone), "0123456789");
        a.findViewById(R.id.txt_action).performClick();
        // Even without loaded types the form still asks for a type instead of closing.
        assertEquals(str(R.string.select_report_type), toast());
        assertFalse(a.isFinishing());

        // Restores the real base URL; showtime 999 is unknown to the server, whose message is
        // shown as a toast.
        System.setProperty("api.base.url", baseUrl());
        a = Robolectric.buildActivity(ReportActivity.class,
                new Intent(context, ReportActivity.class).putExtra("showtime_id", 999)).setup().get();
        type((EditText) a.findViewById(R.id.edt_phone), "0123456789");
        ((Spinner) a.findViewById(R.id.spin_report)).setSelection(1);
        a.findViewById(R.id.txt_action).performClick();
        assertEquals("no such showtime", toast());
        assertFalse(a.isFinishing());
    }
}
