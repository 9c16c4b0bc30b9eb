/*
 * Pager adapter for the archive view of one opened channel, with one page per entry in
 * categoryIds. Every page receives the same channel details and EPG list captured in the
 * constructor. Only the category identifier differs between pages, and that identifier is also the
 * tab title. getItem packs these values into the arguments bundle of a new
 * TVArchiveChannelFragment each time it is called.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lanmetro.wireiptv2.view.fragment.TVArchiveChannelFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.model.api.EpgListing;
import app.categories.Logger;

import java.util.ArrayList;
import java.util.List;

public class TvArchiveChannelPagerAdapter extends FragmentPagerAdapter {

    public List<String>        categoryIds;
    /**
     * EPG entries for the opened channel, handed to each page as a serializable extra.
     */
    public final ArrayList<EpgListing> liveStreamEpg;
    public final int     openedStreamId;
    public final String  containerExtension;
    /**
     * Holds the constructor's num argument, passed on to each page under the "num" key.
     */
    public final String  openedNum;
    public final String  openedChannelName;
    public final String  openedChannelIcon;
    public final String  openedChannelId;
    public final String  openedChannelDuration;

    public TvArchiveChannelPagerAdapter(List<String> categoryIds,
                                        ArrayList<EpgListing> liveStreamEpg,
                                        int openedStreamId,
                                        String containerExtension,
                                        String num,
                                        String openedChannelName,
                                        String openedChannelIcon,
                                        String openedChannelId,
                                        String openedChannelDuration,
                                        FragmentManager fm,
                                        Context context) {
        super(fm);
        this.categoryIds         = categoryIds;
        this.liveStreamEpg       = liveStreamEpg;
        this.openedStreamId      = openedStreamId;
        this.containerExtension  = containerExtension;
        this.openedNum           = num;
        this.openedChannelName   = openedChannelName;
        this.openedChannelIcon   = openedChannelIcon;
        this.openedChannelId     = openedChannelId;
        this.openedChannelDuration = openedChannelDuration;
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes categoryIds directly. Because the list is the one given to the
        // constructor, getCount, getItem and getPageTitle all read the same entries.
        final String categoryId = categoryIds.get(position);
        Logger.log(3, true, TVArchiveChannelFragment.TAG,
            "newInstance() categoryId=" + categoryId + ", liveStreamEpg=" + liveStreamEpg + ", openedStreamId=" + openedStreamId + ", containerExtension=" + containerExtension + ", openedNum=" + openedNum +", openedChannelName=" + openedChannelName + ", openedChannelIcon=" + openedChannelIcon + ", openedChannelId=" + openedChannelId + ", openedChannelDuration=" + openedChannelDuration);
        Bundle bundle = new Bundle();
        // Each stored field goes out under its own key; for example, openedStreamId becomes the
        // int extra "stream_id".
        bundle.putString("category_id", categoryId);
        bundle.putInt("stream_id", openedStreamId);
        bundle.putString("containerExtension", containerExtension);
        bundle.putString("num", openedNum);
        bundle.putString("name", openedChannelName);
        bundle.putString("stream_icon", openedChannelIcon);
        bundle.putString("epg_channel_id", openedChannelId);
        bundle.putString("stream_duration", openedChannelDuration);
        // The whole EPG list goes into every page's bundle, so each page gets the same entries
        // whatever its category.
        bundle.putSerializable("epg",liveStreamEpg);
        Fragment fragment = new TVArchiveChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return categoryIds.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryIds.get(position);
    }
}
