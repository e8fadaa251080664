/*
 * Splash screen that asks for fine location permission on start and later opens MainActivity. When
 * the permission is granted, onRequestPermissionsResult starts location updates through
 * getLocationGPS. In both cases it starts countDownTimer, whose finish stops those updates and
 * launches the main page. The location manager, listener and timer are static, so they are shared
 * by every instance of this activity. getCurrentVersion and showUpdateDialog form an update prompt
 * whose cancel button repeats the permission-or-location path.
 */
package tw.gov.prilerix.fortzeelandia.logo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import tw.gov.prilerix.fortzeelandia.hmp.MainActivity;
import tw.gov.prilerix.fortzeelandia1.R;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class LogoActivity extends Activity {

    /**
     * A release string such as "7.1.2". showUpdateDialog takes the part before the first dot as
     * the major version, so "7.1.2" gives 7.
     */
    private String AndroidVersion;

    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo_activity);

        //版本控制
        AndroidVersion = Build.VERSION.RELEASE;
        Log.i("AndroidVersion", "aaaaaaaa" + AndroidVersion);

        // Request code 1 is the one onRequestPermissionsResult matches. The answer arrives later,
        // so onCreate does nothing more.
        ActivityCompat.requestPermissions(LogoActivity.this, new String[]{ACCESS_FINE_LOCATION}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Any other request code is ignored, which starts no timer and so never navigates.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocationGPS(LogoActivity.this);
                    countDownTimer();
                } else {
                    countDownTimer();
                }
                return;
            }

        }
    }

    //GPS控制
    private static LocationManager locManager;
    /**
     * Removes itself on the first fix, so at most one update is received; the Location itself is
     * not stored.
     */
    private static final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            locManager.removeUpdates(locationListener);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    // 判斷是否有開啟Gps
    public static void getLocationGPS(Activity activity) {
        locManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE); //定位服務
        String provider = null;
        // GPS is chosen whenever it is enabled, and the network provider only when GPS is off.
        // With both off, provider stays null and a toast is shown instead.
        if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider != null) {
            // Updates are at least 1000 ms and 5 m apart. The listener is static, so the timer's
            // onFinish can remove it later.
            locManager.requestLocationUpdates(provider, 1000, 5, locationListener);
        } else {
            Toast.makeText(activity, "請確認網路是否開啟", Toast.LENGTH_LONG).show();
        }
    }
    //GPS控制


    // Waits three seconds, stops location updates and opens the main page
    private static CountDownTimer timer;

    private void countDownTimer() {
        // 3000 ms in total with 1000 ms ticks. onTick is empty, so only onFinish has an effect.
        timer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // locManager is still null when getLocationGPS never ran, for example when the
                // permission was denied, so removal is skipped.
                if (locManager != null) {
                    locManager.removeUpdates(locationListener);
                }
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // finish takes the splash off the back stack, so Back from the main page does not
                // return here.
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash, or rotating it, drops its timer; a new splash starts its own.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    //版本控制
    private double getCurrentVersion() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(
                    this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // versionName is parsed as a double, so "1.2" gives 1.2, while a name with two dots such
        // as "1.2.3" throws NumberFormatException.
        double versionName = Double.parseDouble(packInfo.versionName);
        Log.i("currentVersion2", "currentVersion2" + versionName);
        return versionName;

    }

    private void showUpdateDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(LogoActivity.this);
        builder.setTitle("有新版本是否要更新?");
        builder.setPositiveButton("更新",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=tw.gov.prilerix.fortzeelandia1"));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On major version 6 or later, permission is requested again and the flow
                        // continues in onRequestPermissionsResult. Older versions go straight to
                        // location and the timer.
                        if (Integer.parseInt(AndroidVersion.split("\\.")[0]) >= 6) {
                            ActivityCompat.requestPermissions(LogoActivity.this, new String[]{ACCESS_FINE_LOCATION}, 1);
                        } else {
                            getLocationGPS(LogoActivity.this);
                            countDownTimer();
                        }
                    }
                });

        // With cancelling disabled, the user must pick one of the two buttons to leave the dialog.
        builder.setCancelable(false);
        dialog = builder.show();
    }
    //版本控制
}
