/*
 * Lists audio tracks in a ListView, one row per track, with each row's text built by
 * MessageFormatter from "CH.", the row position and the track name. A null track list is treated
 * as empty: getCount gives 0 and getItem gives null. getView reuses recycled rows through a view
 * holder stored in the row tag and inflates a layout only when no view is recycled.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmetro.wireiptv2.R;

import app.categories.MessageFormatter;
import app.iptv.core.ui.player.AudioTrackInfo;

import java.util.ArrayList;

public class TrackListAdapter extends BaseAdapter
{
    public Context context;
    public ArrayList<AudioTrackInfo> tracks;

    public TrackListAdapter(Context context, ArrayList<AudioTrackInfo> tracks)
    {
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    public int getCount()
    {
        // A null list gives zero rows, so the list never asks getView for a position.
        return (this.tracks != null) ? this.tracks.size() : 0;
    }
    
    @Override
    public Object getItem(int index)
    {
        return (this.tracks != null) ? this.tracks.get(index) : null;
    }

    @Override
    public long getItemId(int index)
    {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TrackViewHolder viewHolder;
        
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_track, null);

            viewHolder = new TrackViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.textview_track_name);

            int trackId = tracks.get(position).id;

            convertView.setTag(viewHolder);
        } 
        else
        {
            viewHolder = (TrackViewHolder) convertView.getTag();
        }

        // The number in the label is the row position, not the track's id, so it restarts at 0 in
        // list order.
        String valueText = MessageFormatter.newBuilder("CH.", position, " ").append(tracks.get(position).name).toString();

        viewHolder.nameView.setText(valueText);

        return convertView;
    }

    /**
     * Holds the single text view of a track row so that rebinding skips findViewById.
     */
    public class TrackViewHolder
    {
        public TextView nameView;
    }
}
