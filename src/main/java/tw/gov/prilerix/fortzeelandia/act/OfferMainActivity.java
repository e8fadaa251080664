/*
 * Activity that only shows the act_main_activity layout; it keeps no state and handles no input.
 */
package tw.gov.prilerix.fortzeelandia.act;

import android.app.Activity;
import android.os.Bundle;

import tw.gov.prilerix.fortzeelandia1.R;

public class OfferMainActivity extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_activity);
	}
 
}
