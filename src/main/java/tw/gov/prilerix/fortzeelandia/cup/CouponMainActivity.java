/*
 * An activity that only displays the coupon layout; it has no logic beyond setting its content
 * view.
 */
package tw.gov.prilerix.fortzeelandia.cup;

import android.app.Activity;
import android.os.Bundle;

import tw.gov.prilerix.fortzeelandia1.R;

public class CouponMainActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.cup_main_activity);
        
	}
	
}
