/*
 * Starts one of five player activities with an explicit Intent, storing the arguments as extras
 * under fixed keys that the activity reads back. Each method does nothing when the context is
 * null. The num string is stored as an int extra, so a null or non-numeric value throws
 * NumberFormatException before the activity starts.
 */
package app.categories;

import android.content.Context;
import android.content.Intent;

import com.lanmetro.wireiptv2.view.player.PlayerArchiveActivity;
import com.lanmetro.wireiptv2.view.player.PlayerChannelActivity;
import com.lanmetro.wireiptv2.view.player.PlayerLiveActivity;
import com.lanmetro.wireiptv2.view.player.PlayerSeriesActivity;
import com.lanmetro.wireiptv2.view.player.PlayerVodActivity;

public final class PlayerLauncher {

    /**
     * Only the live and VOD launchers pass category_id and categories_unlocked through.
     */
    public static void startLivePlayer(Context context, String categoryId, int streamId, String streamType, String
            containerExtension, String num, String title, String epgChannelId, String epgChannelLogo, boolean categoriesUnlocked) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PlayerLiveActivity.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("stream_id", streamId);
        intent.putExtra("stream_type", streamType);
        intent.putExtra("containerExtension", containerExtension);
        intent.putExtra("num", Integer.parseInt(num));
        intent.putExtra("title", title);
        intent.putExtra("epg_channel_id", epgChannelId);
        intent.putExtra("epg_channel_logo", epgChannelLogo);
        intent.putExtra("categories_unlocked", categoriesUnlocked);
        context.startActivity(intent);
    }

    public static void startArchivePlayer(Context context, int streamId, String containerExtension,
                                          String num, String title, String epgChannelId, String epgChannelLogo, String streamStartTime, String streamDuration, String streamTopTime) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, PlayerArchiveActivity.class);
        intent.putExtra("stream_id", streamId);
        // Archive playback always sets the stream type to "live", and its start, duration and top
        // times travel as strings.
        intent.putExtra("stream_type", "live");
        intent.putExtra("containerExtension", containerExtension);
        intent.putExtra("num", Integer.parseInt(num));
        intent.putExtra("title", title);
        intent.putExtra("epg_channel_id", epgChannelId);
        intent.putExtra("epg_channel_logo", epgChannelLogo);
        intent.putExtra("stream_start_time", streamStartTime);
        intent.putExtra("stream_duration", streamDuration);
        intent.putExtra("stream_top_time", streamTopTime);
        context.startActivity(intent);
    }

    /**
     * Here stream_duration is an int extra, while the archive launcher stores a string under the
     * same key. The reading activity must therefore use the matching getter.
     */
    public static void startSeriesPlayer(Context context, int streamId, String containerExtension, String num, String title, float playPercentage, int streamDuration) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PlayerSeriesActivity.class);
        intent.putExtra("stream_id", streamId);
        intent.putExtra("title", title);
        intent.putExtra("containerExtension", containerExtension);
        intent.putExtra("num", Integer.parseInt(num));
        intent.putExtra("play_percentage", playPercentage);
        intent.putExtra("stream_duration", streamDuration);
        context.startActivity(intent);
    }

    /**
     * play_percentage carries the resume point as a float, and the duration uses the same
     * stream_duration key as the series launcher.
     */
    public static void startVodPlayer(Context context, String categoryId, int streamId, String containerExtension, String num, String title, float playPercentage, int streamDurationSec, boolean categoriesUnlocked) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PlayerVodActivity.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("stream_id", streamId);
        intent.putExtra("title", title);
        intent.putExtra("containerExtension", containerExtension);
        intent.putExtra("num", Integer.parseInt(num));
        intent.putExtra("play_percentage", playPercentage);
        intent.putExtra("stream_duration", streamDurationSec);
        intent.putExtra("categories_unlocked", categoriesUnlocked);
        context.startActivity(intent);
    }

    /**
     * Takes a ready URL instead of a stream id, so there is no num parsing and only the title and
     * url are set.
     */
    public static void startChannelPlayer(Context context, String title, String url) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PlayerChannelActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
