/*
 * First of three lottery screens: it reads an ActivityVO passed as a serializable extra, fills
 * three text views with its title, description and privacy text, and draws a three-dot page
 * indicator with the first dot highlighted. The return button closes the screen, while the next
 * button hands the same ActivityVO to LotteryActivity2 and closes this one.
 */
package tw.gov.prilerix.fortzeelandia.hmp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.gov.prilerix.fortzeelandia.vo.ActivityVO;
import tw.gov.prilerix.fortzeelandia1.R;

public class LotteryActivity extends Activity {
	private ActivityVO activityVO;
	private TextView text,text2,text3, btn01, btn02;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery);
		text = (TextView) findViewById (R.id.text); //內容
		text2 = (TextView) findViewById (R.id.text2); //內容
		text3 = (TextView) findViewById (R.id.text3); //內容
		btn01 = (TextView) findViewById (R.id.btn01); //返回
		btn02 = (TextView) findViewById (R.id.btn02); //下一步
		// Must run before the setText calls below, which read the loaded ActivityVO.
		checkData();
		text.setText(activityVO.getActTitle().toString().trim());
		// The added newline leaves a blank line after the description.
		text2.setText(activityVO.getActDesc().toString().trim() + "\n");
		text3.setText(activityVO.getActPrivacy().toString().trim());
		ViewGroup group = (ViewGroup)findViewById(R.id.pageIndicator);
		ImageView[] pages = new ImageView[3]; 
		for (int i=0; i<pages.length; i++) {  
			   ImageView imgView = new ImageView(this);  
			   // LayoutParams sizes are in pixels, so each dot is 10 by 10 px with a 5 px margin
			   // on every side.
			   LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(10, 10); 
			   linearParams.setMargins(5, 5, 5, 5);
			   imgView.setLayoutParams(linearParams);  
			   imgView.setPadding(20, 0, 20, 0);
			   // Highlight the dot of the first page
			   if (i==0) imgView.setBackgroundResource(R.drawable.page_ctrlr_dot_click);
			   else imgView.setBackgroundResource(R.drawable.page_ctrlr_dot);
			   pages[i] = imgView;
			   group.addView(imgView);    
			  } 
		setOnclick();

	}
	
	private void checkData(){
		activityVO = (ActivityVO) this.getIntent().getExtras().getSerializable("ActivityVO");
	}

	private void setOnclick(){
		btn01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  LotteryActivity.this.finish();				
			}
		});
		
		btn02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				intent.setClass(LotteryActivity.this, LotteryActivity2.class);
				bundle.putSerializable("ActivityVO", activityVO);
				intent.putExtras(bundle);		 
				LotteryActivity.this.startActivity(intent);
				// Finishing here removes step one from the back stack, so pressing back on step
				// two does not return to it.
				LotteryActivity.this.finish();	
			}
		});
	}
	/**
	 * Back closes the screen the same way the return button does.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
