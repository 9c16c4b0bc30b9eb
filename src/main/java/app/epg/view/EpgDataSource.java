/*
 * Positional access to guide channels and their programs, plus a way to append a channel; channel
 * positions index both getChannel and the program lookups.
 */
package app.epg.view;

import app.epg.view.model.Channel;
import app.epg.view.model.Program;

import java.util.List;

public interface EpgDataSource  {

	public Channel getChannel(int position);
	public Channel addChannel(String id,
							  String name,
							  String logo,
							  String group,
							  String streamUrl);
	public Program getProgram(int channelPosition, int positionInChannel);
	public List<Program> getPrograms(int channelPosition);
	
	public int getChannelCount();
	public boolean hasChannels();


	
}
