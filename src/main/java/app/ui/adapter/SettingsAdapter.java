/*
 * Supplies the settings menu with three fixed entries: general, EPG and parental control. Each
 * entry is shown as an icon and a title read from resources. The entries are built once in the
 * constructor, which fixes the list's order and length. getView looks each entry up by position
 * and reuses row views through a holder kept in the view's tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetro.wireiptv2.R;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<SettingItem> settings = new ArrayList<>();

    public SettingsAdapter(Context context) {
        this.context = context;
        // The order of these adds fixes each entry's position. The settings pager in this package
        // builds its pages in the same order for positions 0 to 2.
        settings.add(new SettingItem(SettingType.GENERAL_SETTINGS,            R.string.label_general_settings,            R.drawable.theme_ic_settings));
        settings.add(new SettingItem(SettingType.EPG_SETTINGS,                R.string.label_epg_settings,                R.drawable.theme_ic_epg_timeline));
        settings.add(new SettingItem(SettingType.PARENTAL_CONTROL_SETTINGS,   R.string.label_parental_control_settings,   R.drawable.theme_ic_parental_control));
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public Object getItem(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class SettingsViewHolder {
        public ImageView icon;
        public TextView  title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingsViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_setting, null);
            holder = new SettingsViewHolder();
            holder.icon = convertView.findViewById(R.id.imageview_icon);
            holder.title = convertView.findViewById(R.id.textview_title);
            convertView.setTag(holder);
        } else {
            holder = (SettingsViewHolder) convertView.getTag();
        }
        SettingItem settingItem = settings.get(position);
        // Resources are looked up on every bind, including for recycled rows, so a reused row
        // always shows its current entry's icon and title.
        holder.icon .setImageDrawable(context.getResources().getDrawable(settingItem.iconRes));
        holder.title.setText         (context.getString(settingItem.titleRes));
        return convertView;
    }

    public  enum SettingType {
        GENERAL_SETTINGS,
        EPG_SETTINGS,
        PARENTAL_CONTROL_SETTINGS,
        /**
         * PLAYER_SETTINGS gets no entry in the list built by the constructor.
         */
        PLAYER_SETTINGS,
    }

    public class SettingItem {
        public int iconRes;
        public int titleRes;

        public SettingItem(SettingType settingType, int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes  = iconRes;
        }
    }
}
