/*
 * Tests under Robolectric how MainActivity shows SIM details depending on the READ_PHONE_STATE
 * permission. Each test sets SIM values on a shadow telephony manager, builds the activity through
 * its lifecycle, then reads the text views or calls the permission callback by hand. The tests
 * expect data only when the SIM is ready, non-digit characters dropped from the serial, the
 * country in upper case, and the activity to close on a refused or empty answer.
 */
package it.welnevel.simcardinfo;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system telephony service; values set here are what the activity reads when it
     * is built.
     */
    private final ShadowTelephonyManager sim =
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    private final String[] asked = {READ_PHONE_STATE};

    /**
     * Runs the activity through setup, so its views are loaded and any permission request is made
     * before it is returned.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSimWhenGranted() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        sim.setSimCountryIso("it");
        sim.setSimState(TelephonyManager.SIM_STATE_PRESENT);
        // The SIM is only present, not ready, so both fields are expected to stay empty.
        MainActivity activity = start();
        assertEquals("", text(activity, R.id.txtIccid));
        assertEquals("", text(activity, R.id.txtSimState));

        sim.setSimSerialNumber("89A01");
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        // A new activity is built so it reads the changed values; "89A01" should come out as
        // "8901".
        activity = start();
        assertEquals("8901", text(activity, R.id.txtIccid));
        assertEquals("IT", text(activity, R.id.txtCountry));
        assertEquals("READY", text(activity, R.id.txtSimState));
    }

    @Test
    public void asksForGrantThenShowsSim() {
        sim.setSimSerialNumber("89A01");
        sim.setSimCountryIso("it");
        MainActivity activity = start();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(asked, request.requestedPermissions);

        // Request code 2 was never asked for, so this denial is expected to be ignored.
        activity.onRequestPermissionsResult(2, asked, new int[]{PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        activity.onRequestPermissionsResult(1, asked, new int[]{PERMISSION_GRANTED});
        assertEquals("8901", text(activity, R.id.txtIccid));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusedOrEmptyAnswerCloses() {
        MainActivity activity = start();
        activity.onRequestPermissionsResult(1, asked, new int[]{PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        activity = start();
        // An empty result array, as when the request is interrupted, is treated like a refusal.
        activity.onRequestPermissionsResult(1, asked, new int[0]);
        assertTrue(activity.isFinishing());
    }
}
