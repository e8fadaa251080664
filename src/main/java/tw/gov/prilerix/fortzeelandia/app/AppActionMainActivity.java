/*
 * An activity that only shows the app_main_activity layout when it is created.
 */
package tw.gov.prilerix.fortzeelandia.app;

import android.app.Activity;
import android.os.Bundle;

import tw.gov.prilerix.fortzeelandia1.R;

public class AppActionMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_main_activity);
	}
}
