/*
 * Shows the SIM card's serial digits, country code and state in three text views once
 * READ_PHONE_STATE is granted. onCreate either asks for that permission with request code 1 or
 * fills the views at once. onRequestPermissionsResult fills them on a grant and closes the
 * activity on a denial. GetIccid checks the permission again itself, so calling it without the
 * grant leaves the views unchanged.
 */
package it.welnevel.simcardinfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The permission request is asynchronous: the answer arrives in
        // onRequestPermissionsResult, so the views stay empty until the user responds.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);
        }
        else {
            GetIccid();
        }
    }

    public void GetIccid(){
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        TextView iccid = findViewById(R.id.txtIccid);
        TextView country = findViewById(R.id.txtCountry);
        TextView status = findViewById(R.id.txtSimState);
        // Repeated here because GetIccid is public and can be called from paths other than the two
        // that already checked.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String rawSimSerialNumber = tm.getSimSerialNumber();
            // A null serial becomes an empty string, so the digit filter below yields an empty
            // ICCID instead of failing.
            String tmpSimSerialNumber = rawSimSerialNumber != null ? rawSimSerialNumber : "";
            String SimSerialNumber = "";

            // Keep only the digits of the serial number
            for (int i = 0; i < tmpSimSerialNumber.length(); i++)
            {
                // Spaces and letters are dropped, e.g. "12 3A4" becomes "1234".
                if (Character.isDigit(tmpSimSerialNumber.charAt(i)))
                    SimSerialNumber += tmpSimSerialNumber.charAt(i);
            }
            iccid.setText(SimSerialNumber);
            // The country code is shown in upper case, e.g. "it" becomes "IT".
            country.setText(tm.getSimCountryIso().toUpperCase());
            String SimState = "";

            // A state value not listed in these cases leaves the text empty.
            switch ( tm.getSimState() ) {
                case TelephonyManager.SIM_STATE_ABSENT :
                    SimState = "ABSENT";
                    break;
                case TelephonyManager.SIM_STATE_CARD_IO_ERROR :
                    SimState = "CARD_IO_ERROR";
                    break;
                case TelephonyManager.SIM_STATE_CARD_RESTRICTED :
                    SimState = "CARD_RESTRICTED";
                    break;
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED :
                    SimState = "NETWORK_LOCKED";
                    break;
                case TelephonyManager.SIM_STATE_NOT_READY :
                    SimState = "NOT_READY";
                    break;
                case TelephonyManager.SIM_STATE_PERM_DISABLED :
                    SimState = "PERM_DISABLED";
                    break;
                case TelephonyManager.SIM_STATE_PIN_REQUIRED :
                    SimState = "PIN_REQUIRED";
                    break;
                case TelephonyManager.SIM_STATE_PUK_REQUIRED :
                    SimState = "PUK_REQUIRED";
                    break;
                case TelephonyManager.SIM_STATE_UNKNOWN :
                    SimState = "UNKNOWN";
                    break;
                case TelephonyManager.SIM_STATE_READY :
                    SimState = "READY";
                    break;
            }
            status.setText(SimState);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches the request code passed in onCreate; results for any other code are ignored.
        if (requestCode == 1) {
            // An empty results array, as when the request is cancelled, counts as a denial and
            // closes the activity.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GetIccid();
            } else {
                finish();
            }
        }
    }

}
