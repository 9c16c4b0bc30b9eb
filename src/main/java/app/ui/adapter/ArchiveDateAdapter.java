/*
 * Feeds a list of date strings to an Android list widget, one text row per entry. Row views are
 * reused through a holder kept in each view's tag, so findViewById runs only when a row is first
 * inflated.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmetro.wireiptv2.R;

import java.util.ArrayList;

public class ArchiveDateAdapter extends BaseAdapter {

    public Context   context;
    public ArrayList<String> dates;

    public ArchiveDateAdapter(Context context, ArrayList<String> dates) {
        this.context = context;
        this.dates   = dates;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks getView for a position in that
        // case.
        return dates != null ? dates.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dates != null ? dates.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class DateViewHolder {
        public TextView  dateText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_archive_date, null);
            holder = new DateViewHolder();
            holder.dateText = convertView.findViewById(R.id.textview_date);
            // Keeping the holder in the tag lets a recycled convertView skip the inflate and
            // lookups and go straight to the else branch.
            convertView.setTag(holder);
        } else {
            holder = (DateViewHolder) convertView.getTag();
        }
        holder.dateText.setText(dates.get(position));
        return convertView;
    }
}
