package tw.gov.prilerix.fortzeelandia.me;

import android.app.Activity;
import android.os.Bundle;

import tw.gov.prilerix.fortzeelandia1.R;

/**
 * Only shows the me_main_activity layout; it keeps no state of its own.
 */
public class MeMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_main_activity);
	}
}
