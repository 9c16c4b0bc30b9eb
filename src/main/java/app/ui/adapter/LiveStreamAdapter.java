/*
 * Backs a filterable list of live streams, showing each stream's name and logo. allStreams holds
 * the full list passed to the constructor and streams the list currently shown; they start as one
 * list. Filtering replaces only streams, with a new list built from allStreams, so an empty query
 * brings back every entry. Each logo comes from the stream's embedded image bytes when present,
 * otherwise from its icon URL through Picasso, otherwise from a fixed no-poster drawable.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetro.wireiptv2.R;

import app.model.LiveStream;
import app.categories.BitmapDecoder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class LiveStreamAdapter extends BaseAdapter implements Filterable {
    public Context context;
    public ArrayList<LiveStream> streams = null;
    public ArrayList<LiveStream> allStreams;
    public LayoutInflater inflater;
    public LiveStreamFilter filter = new LiveStreamFilter();

    public class LiveStreamViewHolder {
        public ImageView logo;
        public TextView name;
    }

    public LiveStreamAdapter(Context context, ArrayList<LiveStream> streams) {
        this.context = context;
        this.streams = streams;
        this.allStreams = streams;
        this.inflater   = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return streams.size();
    }

    @Override
    public Object getItem(int position) {
        return streams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveStreamViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_stream, null);
            holder = new LiveStreamViewHolder();
            holder.logo = convertView.findViewById(R.id.imageview_stream_logo);
            holder.name = convertView.findViewById(R.id.textview_stream_name);
            convertView.setTag(holder);
        } else {
            holder = (LiveStreamViewHolder) convertView.getTag();
        }
        holder.name.setText(streams.get(position).name);
        byte[] logoCover = streams.get(position).coverIcon;
        // Stops any Picasso request still bound to this reused ImageView first; otherwise a
        // download started for an earlier row could finish later and replace the logo chosen
        // below.
        Picasso.with(context).cancelRequest(holder.logo);
        // An empty byte array counts as no embedded logo, so the URL path is tried next.
        if (logoCover != null && logoCover.length > 0) {
            holder.logo.setImageBitmap(BitmapDecoder.decode(logoCover));
        } else {
            String logoUrl = streams.get(position).streamIcon;
            // A URL of only spaces counts as missing and gets the placeholder drawable without any
            // network request.
            if ( logoUrl != null && !logoUrl.trim().isEmpty()) {
                RequestCreator request = Picasso.with(context).load(logoUrl);
                request.placeholder(R.drawable.theme_ic_no_poster_available);
                request.into(holder.logo, null);
            } else {
                holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_ic_no_poster_available, null));
            }
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public class LiveStreamFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // Matching is a lowercase substring test on the name, so "sport" keeps both "Eurosport
            // 1" and "SPORT HD". A null constraint would fail at toString, and an empty one keeps
            // all streams.
            String query = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            int count = allStreams.size();
            final ArrayList<LiveStream> nlist = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                LiveStream stream = allStreams.get(i);
                if (stream.name.toLowerCase().contains(query)) {
                    nlist.add(stream);
                }
            }
            filterResults.values = nlist;
            filterResults.count  = nlist.size();
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread after filtering finishes in the background, so
            // the shown list is replaced only here, just before the redraw.
            streams = (ArrayList<LiveStream>) results.values;
            notifyDataSetChanged();
        }
    }
}
