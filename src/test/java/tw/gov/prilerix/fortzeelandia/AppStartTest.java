/*
 * Drives the launcher by advancing the main looper's clock. logo() starts LogoActivity, checks
 * that it asked for fine location, and delivers the given answer. The tests then check three
 * things: the three-second hand-off to MainActivity, that location updates are registered only
 * when granted and removed once the logo finishes, and that leaving the logo early means nothing
 * is opened.
 */
package tw.gov.prilerix.fortzeelandia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import tw.gov.prilerix.fortzeelandia.hmp.MainActivity;
import tw.gov.prilerix.fortzeelandia.logo.LogoActivity;
import tw.gov.prilerix.fortzeelandia1.R;

@RunWith(AppTestRunner.class)
public class AppStartTest {

    /** Starts the launcher, answers its location request, and returns it with the request consumed. */
    private static ActivityController<LogoActivity> logo(int answer) {
        ActivityController<LogoActivity> controller = Robolectric.buildActivity(LogoActivity.class).setup();
        LogoActivity logo = controller.get();
        // Robolectric records requestPermissions as a started intent with the permission-request
        // action, so this checks that the request was made.
        Intent ask = shadowOf(logo).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        // The answer is delivered by hand with request code 1 for fine location, in place of the
        // system dialog.
        logo.onRequestPermissionsResult(1, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { answer });
        return controller;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void logoStartsLocationUpdatesAndOpensTheHomeScreenAfterThreeSeconds() {
        // Granting the permission first makes LogoActivity take the granted path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestSupport.locateAt(22.9925, 120.1650);
        LogoActivity logo = logo(PackageManager.PERMISSION_GRANTED).get();
        // Exactly one listener shows that location updates were requested once.
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners().size());
        // At 2.9 s nothing has started; a further 0.2 s passes 3 s, and the home screen is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(logo).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());
        // A listener count back at 0 shows that finishing the logo removed its updates.
        assertEquals(0, shadowOf(locationManager()).getLocationUpdateListeners().size());

        // The intent the logo sent also starts MainActivity, whose pager must hold two pages.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.mainPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(main.findViewById(R.id.btnCarriagewayImage));
    }

    @Test
    public void refusedLocationStillOpensTheHomeScreen() {
        LogoActivity logo = logo(PackageManager.PERMISSION_DENIED).get();
        // With permission denied, no listener is registered, yet the timer still opens the home
        // screen.
        assertEquals(0, shadowOf(locationManager()).getLocationUpdateListeners().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheLogoBeforeThreeSecondsOpensNothing() {
        ActivityController<LogoActivity> controller = logo(PackageManager.PERMISSION_DENIED);
        // Destroying the logo before 3 s must cancel the pending start, so idling the full 3 s
        // afterwards opens nothing.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
