/*
 * Shows the settings screen by inflating its layout; it has no other behaviour.
 */
package tw.gov.prilerix.fortzeelandia.set;

import android.app.Activity;
import android.os.Bundle;

import tw.gov.prilerix.fortzeelandia1.R;

public class SettingMainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_main_activity);

	}

}
