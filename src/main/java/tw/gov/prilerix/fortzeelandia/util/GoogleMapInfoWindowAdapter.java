/*
 * Supplies marker info windows for the map from one layout, inflated in the constructor.
 * getInfoWindow fills that same view with the marker's title and snippet each time, so only one
 * window's content exists at any moment. getInfoWindow never returns null, so the map uses its
 * view for the whole window and has no need of getInfoContents.
 */
package tw.gov.prilerix.fortzeelandia.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import tw.gov.prilerix.fortzeelandia1.R;

public class GoogleMapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final View view;
    private Activity activity;

    public GoogleMapInfoWindowAdapter (Activity activity) {
        this.activity = activity;
        // Inflated once, with no parent, and reused for every marker.
        view = activity. getLayoutInflater().inflate(R.layout.google_map_info, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        TextView tvTitle = ((TextView)view. findViewById(R.id.tv_title));
        TextView tvMsg = ((TextView)view. findViewById(R.id.tv_msg));

        tvTitle. setText(marker. getTitle());

        // The message line is hidden when the snippet is null or only whitespace, so the window
        // shrinks to the title; "  " hides it and "Open" shows it.
        if(marker.getSnippet() == null || marker.getSnippet().toString().trim().equals("")){
            tvMsg.setVisibility(View.GONE);
        }else{
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(marker.getSnippet());
        }

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
