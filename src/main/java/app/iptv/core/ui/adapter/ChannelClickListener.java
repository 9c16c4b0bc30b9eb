/*
 * Copies one live channel row's values into final fields when the listener is constructed. A click
 * therefore plays what the row held at that moment, not what the adapter's data holds at click
 * time.
 */
package app.iptv.core.ui.adapter;

import android.view.View;

import com.lanmetro.wireiptv2.view.adapter.LiveAdapter;

/**
 * Click on a live channel row: hands the row's values, captured when it was bound, to
 * LiveAdapter.play.
 */
public final class ChannelClickListener implements View.OnClickListener {
    public final LiveAdapter adapter;
    public final String categoryId;
    /**
     * streamId is the only int; the other row values are Strings passed on unchanged, null
     * included.
     */
    public final int streamId;
    public final String streamType;
    public final String containerExtension;
    public final String num;
    public final String name;
    public final String epgChannelId;
    public final String streamIcon;

    public ChannelClickListener(LiveAdapter adapter, String categoryId, int streamId, String streamType,
                                String containerExtension, String num, String name, String epgChannelId,
                                String streamIcon) {
        this.adapter = adapter;
        this.categoryId = categoryId;
        this.streamId = streamId;
        this.streamType = streamType;
        this.containerExtension = containerExtension;
        this.num = num;
        this.name = name;
        this.epgChannelId = epgChannelId;
        this.streamIcon = streamIcon;
    }

    @Override
    public void onClick(View v) {
        // The argument order must match LiveAdapter.play's parameters. Several are Strings, so two
        // swapped values would still compile.
        adapter.play(categoryId, streamId, streamType, containerExtension, num, name, epgChannelId, streamIcon, v);
    }
}
