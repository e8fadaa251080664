/*
 * Reads the ActivityVO passed under the "ActivityVO" extra, shows its title and draws three page
 * dots with the second one highlighted. On Send, all three trimmed fields must be filled. A GUID
 * is then made sure to exist, the button is disabled and sendReg runs on a worker thread. The
 * main-thread handler re-enables the button, then shows a toast on a null result, or stores the
 * actId under LotteryFlag and replaces this screen with LotteryActivity3.
 */
package tw.gov.prilerix.fortzeelandia.hmp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.UUID;

import tw.gov.prilerix.fortzeelandia.util.ApiHelper;
import tw.gov.prilerix.fortzeelandia.vo.ActivityVO;
import tw.gov.prilerix.fortzeelandia1.R;

/**
 * Second of three lottery pages: the registration form. Send registers the name, email and phone
 * through ApiHelper.sendReg, marks the lottery as joined and goes on to LotteryActivity3.
 */
public class LotteryActivity2 extends Activity {
	private ActivityVO activityVO;
	private TextView text, btn03, btn04;
	private EditText name, email, phone;
	/**
	 * This is loaded or created by checkGUID, which must run before the worker thread reads it.
	 */
	private String GUID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery2);
		// This throws if the intent has no extras, so every caller must pass the ActivityVO under
		// this key.
		activityVO = (ActivityVO) this.getIntent().getExtras().getSerializable("ActivityVO");
		text = (TextView) findViewById(R.id.text); //標題
		name = (EditText) findViewById(R.id.name);
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);
		btn03 = (TextView) findViewById(R.id.btn03); //返回
		btn04 = (TextView) findViewById(R.id.btn04); //送出
		text.setText(activityVO.getActTitle());
		ViewGroup group = (ViewGroup) findViewById(R.id.pageIndicator);
		for (int i = 0; i < 3; i++) {
			ImageView imgView = new ImageView(this);
			// The dots are 10x10 with 5 px margins, given in raw pixels rather than dp.
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(10, 10);
			linearParams.setMargins(5, 5, 5, 5);
			imgView.setLayoutParams(linearParams);
			imgView.setPadding(20, 0, 20, 0);
			// Highlight the dot of the second page
			if (i == 1) imgView.setBackgroundResource(R.drawable.page_ctrlr_dot_click);
			else imgView.setBackgroundResource(R.drawable.page_ctrlr_dot);
			group.addView(imgView);
		}
		setOnclick();
	}

	private void setOnclick() {
		btn03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LotteryActivity2.this.finish();
			}
		});

		btn04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String nameText = name.getText().toString().trim();
				final String emailText = email.getText().toString().trim();
				final String phoneText = phone.getText().toString().trim();
				// Because the fields are trimmed, input of only spaces counts as empty and nothing
				// is sent.
				if (nameText.equals("") || emailText.equals("") || phoneText.equals("")) {
					Toast.makeText(LotteryActivity2.this, R.string.lotteryEmpty, Toast.LENGTH_SHORT).show();
					return;
				}
				// This runs on the main thread before the worker starts, so GUID is already set
				// when sendReg reads it.
				checkGUID();
				// The button stays disabled until the handler answers, so a second tap cannot send
				// a second registration in the meantime.
				btn04.setEnabled(false);
				new Thread() {
					@Override
					public void run() {
						// The sendReg result travels back in msg.obj, and the handler treats null
						// as failure.
						Message msg = handler.obtainMessage();
						msg.obj = ApiHelper.sendReg(GUID, nameText, emailText, phoneText,
								activityVO.getActType(), activityVO.getActId());
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
	}

	/**
	 * Created on the main thread, so the answer of sendReg is handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The button is re-enabled on both outcomes so that a failed send can be retried.
			btn04.setEnabled(true);
			if (msg.obj == null) {
				Toast.makeText(LotteryActivity2.this, R.string.lotteryFailed, Toast.LENGTH_SHORT).show();
				return;
			}
			// This records which activity was joined; each write replaces the Flag key, so only
			// the latest actId is kept.
			getSharedPreferences("LotteryFlag", MODE_PRIVATE).edit().putString("Flag", activityVO.getActId()).commit();
			Intent intent = new Intent(LotteryActivity2.this, LotteryActivity3.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("ActivityVO", activityVO);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing removes the form, so Back from LotteryActivity3 does not return to it.
			finish();
		}
	};

	/**
	 * The same per-install GUID that LotteryWebActivity sends.
	 */
	private void checkGUID() {
		SharedPreferences sharedPreferences = getSharedPreferences("GUID_DATA", MODE_PRIVATE);
		GUID = sharedPreferences.getString("GUID", null);
		// On first use on this install, a UUID is generated, its four dashes are stripped to leave
		// 32 hex characters, and it is stored so later sends reuse it.
		if (GUID == null) {
			GUID = UUID.randomUUID().toString().replace("-", "");
			sharedPreferences.edit().putString("GUID", GUID).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen, the same as btn03.
		finish();
	}
}
