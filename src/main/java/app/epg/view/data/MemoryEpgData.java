/*
 * Holds guide channels in memory as a list, in the key order of the map it is built from, plus an
 * index by channel id. Reads go by position and return each Channel's own programs list; the map's
 * values are never read.
 */
package app.epg.view.data;

import app.epg.view.EpgDataSource;
import app.epg.view.model.Channel;
import app.epg.view.model.Program;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemoryEpgData implements EpgDataSource {

    public List<Channel> channels;

    /**
     * Keyed by Channel.id. If an id repeats, this map keeps the later channel while both stay in
     * the list.
     */
    public Map<String, Channel> channelsById = new HashMap<>();


    public MemoryEpgData(Map<Channel, List<Program>> map) {
        Set<Channel> channelList = map.keySet();
        // The list follows the map's key iteration order, so a LinkedHashMap keeps parse order and
        // each position matches Channel.index.
        this.channels = new ArrayList<>(channelList);

        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            channelsById.put(channel.id, channel);

        }
    }

    @Override
    public Program getProgram(int channelPosition, int programPositionInChannel) {

        return channels.get(channelPosition).programs.get(programPositionInChannel);
    }


    @Override
    public List<Program> getPrograms(int channelPosition) {
        return channels.get(channelPosition).programs;
    }


    @Override
    public Channel getChannel(int position) {

        return channels.get(position);
    }

    @Override
    public int getChannelCount() {
        return channels.size();
    }

    @Override
    public boolean hasChannels() {
        return !channels.isEmpty();
    }

    @Override
    public Channel addChannel(String id, String name, String logo, String group,String streamId) {

        // A known id returns the existing channel and ignores the other arguments.
        Channel channel = channelsById.get(id);
        if (channel == null) {

            int index = channels.size();
            channel = new Channel(name, id, index, logo, group,streamId);

            // Links the new channel only to the current last channel; its nextChannel stays null.
            if (index > 0) {
                Channel lastChannel = channels.get(index - 1);
                lastChannel.nextChannel = channel;
                channel.previousChannel = lastChannel;
            }

            channels.add(channel);
            channelsById.put(channel.id, channel);

        }
        return channel;
    }
}
