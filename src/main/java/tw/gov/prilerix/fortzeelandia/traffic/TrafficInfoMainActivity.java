/*
 * Lists transport links in a ListView through a custom adapter. Tapping an entry opens either the
 * bike image screen or a web view screen that receives the entry's url and name as extras.
 */
package tw.gov.prilerix.fortzeelandia.traffic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.adapter.CustomListAdapterForTraffic;
import tw.gov.prilerix.fortzeelandia.vo.TrafficVO;
import tw.gov.prilerix.fortzeelandia1.R;

public class TrafficInfoMainActivity extends Activity {

	private ListView trafficInfoMainList;
	/**
	 * Order matters: the click handler treats index 5 as the bike entry.
	 */
	private List<TrafficVO> vos = new ArrayList<TrafficVO>();
	/**
	 * Lets the anonymous listener reach the activity, since this there refers to the listener.
	 */
	private Activity activity=this;
	
	@Override
	protected void onCreate(Bundle sav)
	{
		super.onCreate(sav);
		setContentView(R.layout.traffic_main_activity);
		vos.add(new TrafficVO("台灣鐵路局",
				"https://www.railway.gov.tw/tra-tip-web/tip?lang=ZH_TW"));
		vos.add(new TrafficVO("台灣高鐵",
				"http://m.thsrc.com.tw/"));
		vos.add(new TrafficVO("統聯客運",
				"http://www.ubus.com.tw/index.php"));
		vos.add(new TrafficVO("和欣客運",
				"http://www.ebus.com.tw/ebus/information02.html"));
		vos.add(new TrafficVO("國光客運",
				"http://www.kingbus.com.tw/"));
		// Has no URL; it opens the image screen instead of a web page.
		vos.add(new TrafficVO("自行車",
				""));
		findView();
	}
	private void findView()
	{
		trafficInfoMainList=(ListView)findViewById(R.id.trafficInfoMainList);
		CustomListAdapterForTraffic trafficAdapter = new CustomListAdapterForTraffic(
				this, vos);
		trafficInfoMainList.setAdapter(trafficAdapter);
		trafficAdapter.notifyDataSetChanged();
		trafficInfoMainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		    @Override  
		    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		    	// Index 5 is the sixth item added in onCreate; if the list is reordered, this
		    	// number must change with it.
		    	if(position==5)
				{
					Intent mainPage = new Intent();
		    		mainPage.setClass(activity,TrafficBikeInfoActivity.class);
		    		startActivity(mainPage);
				}
				else
				{
					Intent mainPage = new Intent();
		    		Bundle bundle=new Bundle();
		    		// The keys "url" and "name" are the ones TrafficInfoWebViewMainActivity reads.
		    		bundle.putString("url", vos.get(position).getUrl());
		    		bundle.putString("name", vos.get(position).getName());
		    		mainPage.putExtras(bundle);
		    		mainPage.setClass(activity,TrafficInfoWebViewMainActivity.class);
		    		startActivity(mainPage);
				}
		    }  
		}); 
	}
}
