/*
 * Shows a list of bus routes that the user narrows with on-screen keys, and opens a route's detail
 * screen on tap. On creation the views are looked up, then a background thread downloads the route
 * list as JSON and reorders it. The thread then signals a handler on the main thread, which closes
 * the loading dialog and fills the list. Each key press edits the chosen name or the digit string,
 * and callListView rebuilds the filtered list from addList. The tapped route's start, end and id
 * go to BusInfoListActivity in a Bundle.
 */
package tw.gov.prilerix.fortzeelandia.bus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.adapter.CustomListAdapterForBus;
import tw.gov.prilerix.fortzeelandia.util.CommonUtil;
import tw.gov.prilerix.fortzeelandia.util.JsonParserUtil;
import tw.gov.prilerix.fortzeelandia.vo.BusVO.BusRouteVO;
import tw.gov.prilerix.fortzeelandia.vo.BusVO.BusStationVO;
import tw.gov.prilerix.fortzeelandia1.R;

/**
 * Keeps three route lists: busMainList as downloaded, addList reordered for display, and
 * newBusMainList for the current filter, which both the adapter and the item click listener read.
 */
public class BusInfoMainActivity extends Activity {

    /**
     * Counts taps on view1; whether it is even or odd decides if the next tap hides or shows the
     * key panel.
     */
    int flag = 0;

    private List<BusRouteVO> busMainList = new ArrayList<BusRouteVO>();
    private List<BusRouteVO> newBusMainList = new ArrayList<BusRouteVO>();
    private ProgressDialog loadingPage;
    private RelativeLayout busInfoMainRelative, chosen_text;
    private ImageView view1;
    /**
     * Obtained from the handler before the download; it carries no data and only signals that
     * loading has ended.
     */
    private Message msg;

    private TextView busName, busNumber, btn_0, btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_8, btn_9,
            btn_others, btn_line, btn_clear, btn_red, btn_blue, btn_green, btn_yellow, btn_brown, btn_orange;

    private ListView busInfoMainList;

    /**
     * numberText grows by one digit per key press and is emptied only by btn_clear; the three
     * bundle fields hold the last tapped route.
     */
    String numberText = "", bundle_start_name = "", bundle_end_name = "", routeId = "";

    private List<BusStationVO> busStationList = new ArrayList<BusStationVO>();

    private Activity activity = BusInfoMainActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_main_activity);
        // findview must run before runThread and setOnClickListener, because both the handler's
        // callListView and the listener registration use the view fields it sets.
        findview();

        runThread();

        setOnClickListener();
    }

    /**
     * Each id must exist in bus_main_activity, or its field stays null; each view is cast to the
     * type it is used as.
     */
    private void findview() {

        view1 = (ImageView) findViewById(R.id.view1);
        busInfoMainRelative = (RelativeLayout) findViewById(R.id.busInfoMainRelative);
        chosen_text = (RelativeLayout) findViewById(R.id.chosen_text);
        busName = (TextView) findViewById(R.id.busName);
        busNumber = (TextView) findViewById(R.id.busNumber);
        btn_0 = (TextView) findViewById(R.id.btn_0);
        btn_1 = (TextView) findViewById(R.id.btn_1);
        btn_2 = (TextView) findViewById(R.id.btn_2);
        btn_3 = (TextView) findViewById(R.id.btn_3);
        btn_4 = (TextView) findViewById(R.id.btn_4);
        btn_5 = (TextView) findViewById(R.id.btn_5);
        btn_6 = (TextView) findViewById(R.id.btn_6);
        btn_7 = (TextView) findViewById(R.id.btn_7);
        btn_8 = (TextView) findViewById(R.id.btn_8);
        btn_9 = (TextView) findViewById(R.id.btn_9);
        btn_others = (TextView) findViewById(R.id.btn_others);
        btn_line = (TextView) findViewById(R.id.btn_line);
        btn_clear = (TextView) findViewById(R.id.btn_clear);
        btn_red = (TextView) findViewById(R.id.btn_red);
        btn_blue = (TextView) findViewById(R.id.btn_blue);
        btn_green = (TextView) findViewById(R.id.btn_green);
        btn_yellow = (TextView) findViewById(R.id.btn_yellow);
        btn_brown = (TextView) findViewById(R.id.btn_brown);
        btn_orange = (TextView) findViewById(R.id.btn_orange);
        busInfoMainList = (ListView) findViewById(R.id.busInfoMainList);


    }

    private void setOnClickListener() {

        view1.setOnClickListener(onClickListener);
        btn_0.setOnClickListener(onClickListener);
        btn_1.setOnClickListener(onClickListener);
        btn_2.setOnClickListener(onClickListener);
        btn_3.setOnClickListener(onClickListener);
        btn_4.setOnClickListener(onClickListener);
        btn_5.setOnClickListener(onClickListener);
        btn_6.setOnClickListener(onClickListener);
        btn_7.setOnClickListener(onClickListener);
        btn_8.setOnClickListener(onClickListener);
        btn_9.setOnClickListener(onClickListener);
        btn_others.setOnClickListener(onClickListener);
        btn_line.setOnClickListener(onClickListener);
        btn_clear.setOnClickListener(onClickListener);
        btn_red.setOnClickListener(onClickListener);
        btn_blue.setOnClickListener(onClickListener);
        btn_green.setOnClickListener(onClickListener);
        btn_yellow.setOnClickListener(onClickListener);
        btn_brown.setOnClickListener(onClickListener);
        btn_orange.setOnClickListener(onClickListener);

    }

    /**
     * All keys share one listener, dispatched on view id. Digit keys append to numberText, so 1
     * then 4 shows 14. Colour keys and btn_line replace the name but keep the digits. Each of
     * these keys shows chosen_text and refilters at once.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_clear:
                    chosen_text.setVisibility(View.VISIBLE);
                    busName.setText("");
                    busNumber.setText("");
                    // The field must be reset along with the label, or the next digit would be
                    // appended to the old digits.
                    numberText = "";
                    callListView();
                    break;
                case R.id.btn_line:
                    chosen_text.setVisibility(View.VISIBLE);
                    busName.setText("幹線");
                    callListView();
                    break;
                case R.id.btn_0:
                    chosen_text.setVisibility(View.VISIBLE);
                    numberText += "0";
                    busNumber.setText(numberText);
                    callListView();
                    break;
                case R.id.btn_1:
                    chosen_text.setVisibility(View.VISIBLE);
                    numberText += "1";
                    busNumber.setText(numberText);
                    callListView();
                    break;
                case R.id.btn_2:
                    chosen_text.setVisibility(View.VISIBLE);
                    numberText += "2";
                    busNumber.setText(numberText);
                    callListView();
                    break;
                case R.id.btn_3:
                    chosen_text.setVisibility(View.VISIBLE);
                    numberText += "3";
                    busNumber.setText(numberText);
                    callListView();
                    break;
                case R.id.btn_4:
                    chosen_text.setVisibility(View.VISIBLE);
                    numberText += "4";
                    busNumber.setText(numberText);
                    callListView();
                    break;
                case R.id.btn_5:
                    chosen_text.setVisibility(View.VISIBLE);
                    numberText += "5";
                    busNumber.setText(numberText);
                    callListView();
                    break;
                case R.id.btn_6:
                    chosen_text.setVisibility(View.VISIBLE);
                    numberText += "6";
                    busNumber.setText(numberText);
                    callListView();
                    break;
                case R.id.btn_7:
                    chosen_text.setVisibility(View.VISIBLE);
                    numberText += "7";
                    busNumber.setText(numberText);
                    callListView();
                    break;
                case R.id.btn_8:
                    chosen_text.setVisibility(View.VISIBLE);
                    numberText += "8";
                    busNumber.setText(numberText);
                    callListView();
                    break;
                case R.id.btn_9:
                    chosen_text.setVisibility(View.VISIBLE);
                    numberText += "9";
                    busNumber.setText(numberText);
                    callListView();
                    break;
                case R.id.btn_orange:
                    chosen_text.setVisibility(View.VISIBLE);
                    busName.setText("橘");
                    callListView();
                    break;
                case R.id.btn_red:
                    chosen_text.setVisibility(View.VISIBLE);
                    busName.setText("紅");
                    callListView();
                    break;
                case R.id.btn_blue:
                    chosen_text.setVisibility(View.VISIBLE);
                    busName.setText("藍");
                    callListView();
                    break;
                case R.id.btn_green:
                    chosen_text.setVisibility(View.VISIBLE);
                    busName.setText("綠");
                    callListView();
                    break;
                case R.id.btn_yellow:
                    chosen_text.setVisibility(View.VISIBLE);
                    busName.setText("黃");
                    callListView();
                    break;
                case R.id.btn_brown:
                    chosen_text.setVisibility(View.VISIBLE);
                    busName.setText("棕");
                    callListView();
                    break;
                case R.id.view1:

                    // flag starts at 0, so the first tap hides the panel and chosen_text, and the
                    // second tap shows only the panel. chosen_text stays hidden until a filter key
                    // is pressed.
                    if (flag % 2 == 0) {
                        busInfoMainRelative.setVisibility(View.GONE);
                        chosen_text.setVisibility(View.GONE);
                        flag++;
                    } else {
                        busInfoMainRelative.setVisibility(View.VISIBLE);
                        flag++;
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the main thread, called from key clicks and from the handler, and builds a new
     * adapter over newBusMainList on every call.
     */
    private void callListView() {
        // Clearing keeps the single list instance that the item click listener reads, so a clicked
        // position always refers to the rows now shown.
        newBusMainList.clear();
        busInfoMainList = (ListView) findViewById(R.id.busInfoMainList);

        // The filter is the name followed by the digits, matched as a substring of routeId. For
        // example, pressing 紅 and 1 gives "紅1"; pressing 1 and then 4 gives "14", which matches
        // "14" and also "214". After clear, the filter is "", which matches every route.
        String chosen_bus = (busName.getText().toString().trim() + busNumber.getText().toString().trim());

        // Iterating addList keeps its priority order in the filtered result. Before the download
        // fills addList, no route matches and the list is empty.
        for (BusRouteVO route : addList) {
            if (route.getRouteId().contains(chosen_bus)) {
                newBusMainList.add(route);
            }
        }

        final CustomListAdapterForBus adapter = new CustomListAdapterForBus(BusInfoMainActivity.this, newBusMainList);
        busInfoMainList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        busInfoMainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes newBusMainList, the same list the adapter was given just above.
                bundle_start_name = newBusMainList.get(position).getRouteStart();
                bundle_end_name = newBusMainList.get(position).getRouteEnd();
                routeId = newBusMainList.get(position).getRouteId();

                Intent intent = new Intent(activity, BusInfoListActivity.class);
                // 建立 Bundle 物件
                Bundle bundle = new Bundle();
                // The route travels under these three string keys, and the receiving activity must
                // look it up by the same strings.
                bundle.putString("Start_name", bundle_start_name);
                bundle.putString("End_name", bundle_end_name);
                bundle.putString("Route_id", routeId);

                // 將 Bundle 物件放入 Intent 物件之中
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    List<BusRouteVO> addList = new ArrayList<>();

    private void runThread() {
        // The dialog is indeterminate and not cancelable, so it stays until the handler or
        // onDestroy dismisses it. The download runs off the main thread because Android forbids
        // network access there.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.dataLoadingString), true, false);
        new Thread() {
            @Override
            public void run() {

                msg = handler.obtainMessage();
                try {

                    String json = JsonParserUtil.getJsonString(CommonUtil.API_URL_BUS_STATION);
                    //string to List<BusRouteVO>
                    busMainList = JsonParserUtil.getListofGson(json, new TypeToken<List<BusRouteVO>>() {
                    }.getType());

                    // Routes 2, 14, 88 and 99 are listed first, the rest after them
                    List<BusRouteVO> others = new ArrayList<>();
                    // Priority routes enter addList in the order the server lists them, not in the
                    // order 2, 14, 88, 99. If 99 comes before 2 in the JSON, 99 is shown first.
                    // Matching is exact, so "214" goes to others.
                    for (BusRouteVO b : busMainList) {

                        if (b.getRouteId().equals("2")) {
                            addList.add(b);
                        } else if (b.getRouteId().equals("14")) {
                            addList.add(b);
                        } else if (b.getRouteId().equals("88")) {
                            addList.add(b);
                        } else if (b.getRouteId().equals("99")) {
                            addList.add(b);
                        } else {
                            others.add(b);
                        }
                    }

                    // Appending others after the loop puts every non-priority route behind all the
                    // priority ones, each group keeping source order.
                    for (BusRouteVO other : others) {
                        addList.add(other);
                    }

                } catch (Exception e) {
                    // A failed download or parse is only logged. busMainList then keeps its
                    // earlier value, and the message below is still sent, so the dialog closes.
                    e.printStackTrace();
                }
                System.out.println(busMainList);
                // Sending from the worker hands control back to the main thread, where views may
                // be touched.
                handler.sendMessage(msg);
            }

            // This field initializer runs while the anonymous Thread is constructed in runThread
            // on the main thread. The Handler therefore binds to the main looper, and
            // handleMessage runs there.
            private Handler handler = new Handler() {

                public void handleMessage(Message msg) {
                    if (loadingPage != null && loadingPage.isShowing()) {
                        loadingPage.dismiss();
                    }
                    // Tests busMainList rather than addList. A null or empty download shows 無資料
                    // and leaves the list unfilled.
                    if (busMainList == null || busMainList.isEmpty()) {
                        Toast.makeText(activity, "無資料", Toast.LENGTH_SHORT).show();

                    } else {
                        callListView();
                    }
                }
            };

        }.start();
    }

    @Override
    protected void onDestroy() {
        // A load still running when the screen goes takes its dialog down with it.
        if (loadingPage != null && loadingPage.isShowing()) {
            loadingPage.dismiss();
        }
        super.onDestroy();
    }
}
