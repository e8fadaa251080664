/*
 * Shows the trf_cms_activity layout and nothing more; it reads no extras and has no behaviour of
 * its own.
 */
package tw.gov.prilerix.fortzeelandia.trf;

import android.app.Activity;
import android.os.Bundle;

import tw.gov.prilerix.fortzeelandia1.R;

/**
 * 交通資訊的CMS功能
 */
public class RoadInfoCMSActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trf_cms_activity);

    }
}
