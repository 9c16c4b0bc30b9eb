package app.iptv.core.ui.epg;

import android.util.Log;

import com.lanmetro.wireiptv2.view.fragment.EpgFragment;

import app.categories.Logger;
import app.categories.PlayerLauncher;
import app.epg.view.model.Channel;
import app.epg.view.model.Program;

/**
 * Clicks on the guide grid of one EpgFragment: a channel, or any of its programmes, plays that
 * channel live. Channel.streamUrl holds the stream id and Channel.group the channel number (see
 * EpgParser); the container extension is left empty, so the player uses the allowed_format setting.
 */
public class EpgClickListener {
    public final EpgFragment fragment;

    public EpgClickListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    public void onChannelClicked(int channelPosition, Channel channel) {
        Logger.log(Log.DEBUG, true, EpgFragment.TAG, "onChannelClicked() channelPosition=" + channelPosition);
        PlayerLauncher.startLivePlayer(fragment.getActivity(), fragment.categoryId, Integer.parseInt(channel.streamUrl), "live", "",
                channel.group, channel.name, channel.id, channel.logo, false);
    }

    public void onEventClicked(int channelPosition, int programPosition, Program program) {
        Logger.log(Log.DEBUG, true, EpgFragment.TAG, "onEventClicked() channelPosition=" + channelPosition + ", programPosition=" + programPosition);
        onChannelClicked(channelPosition, program.channel);
    }
}
