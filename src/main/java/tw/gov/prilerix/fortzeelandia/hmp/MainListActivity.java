/*
 * Shows a scrolling list of messages grouped under date headers. onCreate starts a background
 * thread that fetches JSON from the marquee endpoint and parses it into marqueeAllList. The thread
 * then posts a message to mHandler, whose handler runs addListView on the main thread, because the
 * handler is created while the activity is being constructed. addListView inflates one header row
 * per group and one row per message beneath it, labelling each row through dateTransfer's shared
 * month field. Tapping a row toggles its text height, and the height measured on the first tap is
 * shared by all rows.
 */
package tw.gov.prilerix.fortzeelandia.hmp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.util.CommonUtil;
import tw.gov.prilerix.fortzeelandia.util.JsonParserUtil;
import tw.gov.prilerix.fortzeelandia.vo.MarqueeAllVO;
import tw.gov.prilerix.fortzeelandia.vo.MarqueeVO;
import tw.gov.prilerix.fortzeelandia1.R;

public class MainListActivity extends Activity {

    private Activity activity = null;

    /**
     * Replaced wholesale by the background thread and read by addListView. If the fetch throws,
     * the initial empty list stays in place, so the rebuild adds no rows.
     */
    List<MarqueeAllVO> marqueeAllList = new ArrayList<MarqueeAllVO>();

    /**
     * Output slot of dateTransfer. A month number outside 1–12 leaves the previous value, so such
     * a row shows the prior row's month, or an empty label if it is the first row.
     */
    String month = "";

    private LinearLayout linearlyout00;

    private boolean onclick_flag = false;

    /**
     * The first tap on any row records that row's text height into textHeight, and every later
     * toggle on every row collapses to that same height.
     */
    private boolean isFirstGetValue = true;

    private int textHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hmp_list_activity);
        activity = this;

        mMarqueeTask.start();
    }

    private TextView TextView_Line;

    private TextView TextView_BottomLine;

    private TextView icon;

    /**
     * Any message triggers a full rebuild; the message's data is never read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            addListView();
        }
    };

    // Loads all messages in the background, then lets the handler build the list
    private Thread mMarqueeTask = new Thread() {
        @Override
        public void run() {
            try {
                // The network call runs here, off the main thread. An exception thrown before the
                // assignment leaves marqueeAllList unchanged, and a message is still sent.
                String json = JsonParserUtil.getJsonString(CommonUtil.API_URL_MARQUEE_ALL);
                marqueeAllList = JsonParserUtil.getListofGson(json, new TypeToken<List<MarqueeAllVO>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null parse result sends no message, so nothing is drawn.
            if (marqueeAllList != null) {
                Message msg = new Message();
                Bundle msgbundle = new Bundle();
                List<MarqueeAllVO> marqueeAllList2 = new ArrayList<MarqueeAllVO>(
                        marqueeAllList.size());
                marqueeAllList2.addAll(marqueeAllList);
                msg.setData(msgbundle);
                mHandler.sendMessage(msg);
            }

        }
    };

    private void addListView() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linearlyout00 = (LinearLayout) findViewById(R.id.linearlayout00);
        // Clearing first means a repeated call rebuilds the list rather than appending to it.
        linearlyout00.removeAllViews();
        for (final MarqueeAllVO gopagelist : marqueeAllList) {
            final View main_list_item = inflater.inflate(R.layout.hmp_main_list_activity_item, null);
            TextView year_and_date = (TextView) main_list_item.findViewById(R.id.year_and_date);

            // The category date is split on "/"; "2017/05" gives the header 2017年05月. A value with
            // no "/" throws ArrayIndexOutOfBoundsException at the next line.
            String[] getMsgDate = gopagelist.getCategortyDate().split("/");

            year_and_date.setText(getMsgDate[0] + "年" + getMsgDate[1] + "月");
            linearlyout00.addView(main_list_item);
            // The counter restarts for each group, so line colouring starts fresh under every
            // header.
            int gopagelist_count = 0;
            for (MarqueeVO msgContent : gopagelist.getMsgList()) {
                final View list_item = inflater.inflate(R.layout.hmp_list_activity_item, null);
                RelativeLayout copyMsgUrl = (RelativeLayout) list_item.findViewById(R.id.MsgLayout);
                TextView_Line = (TextView) list_item.findViewById(R.id.TextView_Line);
                // Even-indexed rows keep the layout's default line colour; odd rows (the second,
                // fourth, and so on) get green.
                if (gopagelist_count % 2 == 0) {
                } else {
                    TextView_Line.setBackgroundColor(Color.parseColor("#54bb40"));
                }

                icon = (TextView) list_item.findViewById(R.id.icon);

                // "2017/05/09 10:30" is cut at the space to "2017/05/09", then split on "/",
                // giving month "05", which becomes 5 and then "May", and day "09". The row then
                // shows "May 09".
                String getDateTemp = msgContent.getMsgDate();

                String[] getDateValue = getDateTemp.split(" ");

                getDateTemp = getDateValue[0];

                String[] getDateCoolect = getDateTemp.split("/");

                String getMounthSort = getDateCoolect[1];

                String getDateSort = getDateCoolect[2];
                int CoolectInt = Integer.parseInt(getMounthSort);

                // dateTransfer returns nothing and writes into the month field, which is read on
                // the next lines.
                dateTransfer(CoolectInt);

                TextView publishDate = (TextView) list_item.findViewById(R.id.publishDate);
                publishDate.setText(month + " " + getDateSort);

                final TextView textview = (TextView) list_item.findViewById(R.id.text);
                textview.setText(msgContent.getMsgContent());
                TextView url = (TextView) list_item.findViewById(R.id.url);
                url.setText(msgContent.getMsgId());

                // Toggles the message text between its first measured height and full height
                copyMsgUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row whose height differs from textHeight takes the else branch on its
                        // first tap and is set to textHeight. It then expands on the following
                        // tap.
                        if (isFirstGetValue) {
                            textHeight = textview.getMeasuredHeight();
                            isFirstGetValue = false;
                        }
                        ViewGroup.LayoutParams params;
                        params = textview.getLayoutParams();
                        // Text wrapping past two lines that sits at the recorded height expands to
                        // MATCH_PARENT; any other state is set back to textHeight.
                        if (textview.getLineCount() > 2
                                && textview.getMeasuredHeight() == textHeight) {
                            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                            textview.setLayoutParams(params);
                        } else {
                            params.height = textHeight;
                            textview.setLayoutParams(params);
                        }

                    }
                });
                linearlyout00.addView(list_item);
                gopagelist_count++;
            }
        }
    }

    /**
     * Each if is tested on its own. Values 1–12 store a three-letter English abbreviation, and any
     * other value leaves month untouched.
     */
    public void dateTransfer(int getMonth) {
        if (getMonth == 1) {
            month = "Jan";
        }
        if (getMonth == 2) {
            month = "Feb";
        }
        if (getMonth == 3) {
            month = "Mar";
        }
        if (getMonth == 4) {
            month = "Apr";
        }
        if (getMonth == 5) {
            month = "May";
        }
        if (getMonth == 6) {
            month = "Jun";
        }
        if (getMonth == 7) {
            month = "Jul";
        }
        if (getMonth == 8) {
            month = "Aug";
        }
        if (getMonth == 9) {
            month = "Sep";
        }
        if (getMonth == 10) {
            month = "Oct";
        }
        if (getMonth == 11) {
            month = "Nov";
        }
        if (getMonth == 12) {
            month = "Dec";
        }

    }
}
