/*
 * Last of the three lottery screens: it reads the ActivityVO extra, shows only its title, and
 * draws the same three-dot indicator with the third dot highlighted. Its single button, like the
 * back key, just closes the screen, so the flow ends here.
 */
package tw.gov.prilerix.fortzeelandia.hmp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.gov.prilerix.fortzeelandia.vo.ActivityVO;
import tw.gov.prilerix.fortzeelandia1.R;

public class LotteryActivity3 extends Activity {
	private ActivityVO activityVO;
	private TextView text, btn05;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery3);
		// Runs before setText reads the title; here the title is shown as stored, without the trim
		// applied on the first screen.
		checkData();
		text = (TextView) findViewById (R.id.text); //內容
		btn05 = (TextView) findViewById (R.id.btn05); //返回
		text.setText(activityVO.getActTitle());
		ViewGroup group = (ViewGroup)findViewById(R.id.pageIndicator);
		ImageView[] pages = new ImageView[3]; 
		for (int i=0; i<pages.length; i++) {  
			   ImageView imgView = new ImageView(this);  
			   LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(10, 10); 
			   linearParams.setMargins(5, 5, 5, 5);
			   imgView.setLayoutParams(linearParams);  
			   imgView.setPadding(20, 0, 20, 0);
			   // Highlight the dot of the third page
			   if (i==2) imgView.setBackgroundResource(R.drawable.page_ctrlr_dot_click);
			   else imgView.setBackgroundResource(R.drawable.page_ctrlr_dot);
			   pages[i] = imgView;
			   group.addView(imgView);    
			  } 
		setOnclick();

	}
	
	private void setOnclick(){
		btn05.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  LotteryActivity3.this.finish();				
			}
		});
		
	}

	private void checkData(){
		activityVO = (ActivityVO) this.getIntent().getExtras().getSerializable("ActivityVO");
		
	}
	@Override
	public void onBackPressed() {
		finish();
	}
}
