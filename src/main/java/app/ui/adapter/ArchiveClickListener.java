/*
 * Click handler for one archive row. It holds the row's stream values as they were when the
 * listener was built. On each click it forwards them, together with the clicked view, to the
 * adapter's openArchive, so the adapter does not have to work out which row was tapped.
 */
package app.ui.adapter;

import android.view.View;

import com.lanmetro.wireiptv2.view.adapter.TVArchiveAdapter;

public final class ArchiveClickListener implements View.OnClickListener {
    public final TVArchiveAdapter adapter;
    public final String streamId;
    /**
     * Row position at the moment the listener was created; it is fixed and does not follow later
     * changes to the list.
     */
    public final int    position;
    public final String containerExtension;
    public final String channelName;
    public final String streamIcon;
    public final String epgChannelId;
    public final String streamDuration;

    public ArchiveClickListener(TVArchiveAdapter adapter,
                                String streamId,
                                int    position,
                                String containerExtension,
                                String channelName,
                                String streamIcon,
                                String epgChannelId,
                                String streamDuration) {
        this.adapter             = adapter;
        this.streamId            = streamId;
        this.position            = position;
        this.containerExtension  = containerExtension;
        this.channelName         = channelName;
        this.streamIcon          = streamIcon;
        this.epgChannelId        = epgChannelId;
        this.streamDuration      = streamDuration;
    }

    @Override
    public final void onClick(View v) {
        adapter.openArchive(streamId, position, containerExtension, channelName, streamIcon, epgChannelId, streamDuration, v);
    }
}
