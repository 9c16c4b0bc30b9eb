/*
 * Builds an in-memory guide for one category and returns it as a MemoryEpgData. Streams come from
 * LiveStreamDbHelper when the configured panel version matches, and from IptvDatabase otherwise;
 * when any password status rows exist, streams in categories with status 1 are dropped. Each
 * stream's listings become Program objects in time order, with filler entries for gaps or missing
 * data, and the Channel links form a ring. parseEpg keeps only streams that have listings and
 * fetches all guides in one batch. parseAllChannelsEpg keeps every stream and queries each guide
 * separately. Both create the database handles lazily and keep them in fields.
 */
package app.epg.view.loader;

import android.content.Context;
import android.util.Log;

import com.lanmetro.wireiptv2.R;

import app.model.LiveStream;
import app.model.UserStatus;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.epg.view.EpgDataSource;
import app.epg.view.data.MemoryEpgData;
import app.epg.view.model.Channel;
import app.epg.view.model.Program;
import app.model.api.EpgListing;
import app.categories.AppConfig;
import app.categories.CommonUtils;
import app.categories.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EpgParser {

	/**
	 * Set only when isPanelV2 is true; in the other mode it stays null and is never read.
	 */
	public LiveStreamDbHelper api;
    /**
     * Each parseEpg call replaces this with the batched result of database.getEpgs, keyed by EPG
     * channel id. parseAllChannelsEpg leaves it untouched.
     */
    public HashMap<String, ArrayList<EpgListing>> programsByChannel = new HashMap<>();
    public IptvDatabase database;
	public Context context;
	/**
	 * Fixed in the constructor, so a changed panel setting takes effect only in a new EpgParser.
	 */
	public boolean isPanelV2;


	/**
	 * Collects the categoryId of every password status whose status equals 1; these are the ids
	 * filterUnlockedChannels removes. A null result from the database yields an empty list, which
	 * filters nothing.
	 */
	public final ArrayList<String> getLockedCategoryIds() {


		Logger.log(Log.DEBUG, true, "a", "getPasswordLockedCategoryIds()");
		ArrayList<String> idsLocked=new ArrayList<>();
		ArrayList<UserStatus> unlockStatuses = database.getAllPasswordStatuses();
		if(unlockStatuses!=null) {
			for (UserStatus unlockStatus : unlockStatuses) {
				if (unlockStatus.status == 1) {
					idsLocked.add(unlockStatus.categoryId);
				}
			}
		}

		return idsLocked;
	}

	/**
	 * Returns a new list in input order without each stream whose categoryId equals any id in
	 * idsLocked. The check is a linear scan, so the cost grows as streams times ids. Each stream
	 * needs a non-null categoryId, because equals is called on it.
	 */
	public final ArrayList<LiveStream> filterUnlockedChannels(ArrayList<LiveStream> allChannels, ArrayList<String> idsLocked) {

		Logger.log(Log.DEBUG, true, "a", "getUnlockedChannels() channels=" +allChannels+ ", idsLocked="+idsLocked);

		ArrayList<LiveStream> channelsUnlocked=new ArrayList<>();
		for (LiveStream channel : allChannels) {
			boolean isLocked = false;
			for (String id : idsLocked) {
				if (channel.categoryId.equals(id)) {
					isLocked=true;
					break;
				}
			}
			if(!isLocked)
			{
				channelsUnlocked.add(channel);
			}
		}

		return channelsUnlocked;
	}



	public EpgParser(Context context)
	{
		this.context=context;


		// An exact, case-sensitive string match against the stored panel version decides which
		// store supplies streams.
		this.isPanelV2= AppConfig.getXtreamVersion(context).equals("Panel v2.8 & v2.9");

	}



		/**
		 * Returns a guide holding only streams that have a non-empty EPG id and at least one
		 * listing. A null stream list, or no matching streams, gives an empty guide.
		 */
		public final EpgDataSource parseEpg(String categoryId)  {


			Logger.log(Log.DEBUG,true,"a","parseData() categoryId="+categoryId);

			// database is needed in both modes, for password statuses and for guide listings, so
			// it is set up before the panel check.
			if(database==null)
				{

					database= IptvDatabase.getInstance(context);
				}

				if(isPanelV2)
				{
					if(api==null)
					{

						api=LiveStreamDbHelper.getInstance(context);
					}
				}


			try {
			Map<Channel, List<Program>> channelMap = null;
			Channel previousChannel =null;
			ArrayList<LiveStream> allChannels=null;
			Channel channel2=null;
			Channel firstChannel=null;
			// program links run on from one channel into the next
			Program program1=null, program2=null;

			channelMap = new LinkedHashMap<>();
			if(isPanelV2)
			{
				// Panel v2 reads streams through LiveStreamDbHelper; every other version reads
				// live streams from IptvDatabase.
				allChannels=api.getLiveStreamsByCategory(categoryId);
			}

			else
			{
				allChannels=database.getStreams(categoryId, "live");
			}


			Logger.log(Log.DEBUG,true,"a","allChannels="+allChannels);

			// The lock lookup runs only when at least one password status row exists.
			if(database.getPasswordStatusCount() > 0 && allChannels!=null)
			{
				allChannels= filterUnlockedChannels(allChannels, getLockedCategoryIds());
			}

			if(allChannels !=null)
			{

				// One batched query covers all remaining streams, and the result is then looked up
				// by each stream's EPG id. A null map leaves every stream without listings, so no
				// channel is added.
				programsByChannel=database.getEpgs(allChannels);

				// Counts only the channels actually added, so each Channel.index equals its
				// position in the returned MemoryEpgData, whose list follows the LinkedHashMap's
				// insertion order.
				int channelCount=0;
				for(int i=0;i<allChannels.size();i++)
				{
					try {
					String title=allChannels.get(i).name;
					String epgChannelId=allChannels.get(i).epgChannelId;
					String logo=allChannels.get(i).streamIcon;
					String streamUrl=allChannels.get(i).streamId;
					String streamId=allChannels.get(i).num;

					ArrayList<EpgListing> listings;
					Channel channel1;
					// only channels with guide data are added
					if(!epgChannelId.equals(""))
					{

						listings=null;

						if(programsByChannel!=null) {
							listings = programsByChannel.get(epgChannelId);
						}
						if(listings!=null) {
							if (listings.size() > 0) {
								// Channel does not override equals, so two streams sharing an EPG
								// id become separate map keys with the same id.
								channel1 = new Channel(title, epgChannelId, channelCount, logo, streamId, streamUrl);
								channelCount++;

								if (firstChannel == null) {
									firstChannel = channel1;
								}
								if (previousChannel != null) {
									channel1.previousChannel = previousChannel;
									previousChannel.nextChannel = channel1;
								}



								// Every Program is appended both here and to channel1.programs, so
								// the map value and the channel's own list hold the same items in
								// the same order.
								List<Program> programs = new ArrayList<>();


								channelMap.put(channel1, programs);
								Long newStart = null;
								Long newEnd = null;
								// Null for the first listing of each channel, so the gap check
								// begins with the second listing.
								Long previousEnd=null;
								for (int ii = 0; ii < listings.size(); ii++) {
									String startTime = listings.get(ii).start;
									String endTime = listings.get(ii).stop;
									String title1 = listings.get(ii).title;
									String desc = listings.get(ii).description;

									newStart = CommonUtils.parseXmltvTime(startTime);
									newEnd = CommonUtils.parseXmltvTime(endTime);

									String epgTitle="";

									if(previousEnd!=null)
									{
										// Long.equals compares values, and a start that differs
										// from the previous end takes the filler branch. Example:
										// a previous end of 3,600,000 and a new start of 5,400,000
										// give a filler from 3,600,000 to 5,400,000, followed by
										// the listing.
										if(newStart.equals(previousEnd))
										{
											program1 = new Program(channel1, newStart, newEnd, title1, logo,desc);
											if (program2 != null) {
												program1.previousProgram = program2;
												program2.nextProgram = program1;
											}

											channel1.programs.add(program1);
											programs.add(program1);

										} else
										{
											// fill the gap since the previous program
											program1 = new Program(channel1, previousEnd, newStart,context.getResources().getString(R.string.label_no_information),
													logo,"");

											if (program2 != null) {
												program1.previousProgram = program2;
												program2.nextProgram = program1;
											}
											channel1.programs.add(program1);
											programs.add(program1);
											// The filler becomes the predecessor, so the real
											// listing created next links after it.
											program2=program1;

											program1 = new Program(channel1, newStart, newEnd, title1, logo,desc);
											if (program2 != null) {
												program1.previousProgram = program2;
												program2.nextProgram = program1;
											}

											channel1.programs.add(program1);
											programs.add(program1);
										}

									} else
									{
										program1 = new Program(channel1, newStart, newEnd, title1, logo,desc);
										if (program2 != null) {
											program1.previousProgram = program2;
											program2.nextProgram = program1;
										}

										channel1.programs.add(program1);
										programs.add(program1);
									}




									// Read for each listing, so the trailing and leading checks
									// compare against the clock at that moment.
									long currentTime = System.currentTimeMillis();

									// When the last listing has already ended, 50 blocks of
									// 7,200,000 ms (2 h) are appended from its end, covering 100
									// hours. With end E, the blocks run from E to E+2h and so on,
									// up to E+98h to E+100h.
									if(ii==listings.size()-1)
									{
										if(newEnd<currentTime)
										{
											long blockSize = Long.parseLong("7200000");
											long start = newEnd;

											long end = start + blockSize;

											for (int l = 0; l < 50; l++) {



												// epgTitle stays empty until here, so the
												// no-information label is loaded once and reused for
												// all blocks.
												if(epgTitle.equals("")){
													epgTitle=context.getResources().getString(R.string.label_no_information);
												}


												Program program = new Program(channel1, start, end, epgTitle, logo,"");

												// program1 is not null here, because a program was
												// created earlier in this iteration.
												program.previousProgram = program1;
												program1.nextProgram = program;

												channel1.programs.add(program);
												programs.add(program);

												start = end;
												end = end + blockSize;
												program2 = program;
												// Both pointers end on the newest block, so the next
												// block, and later the next channel, link after it.
												program1 = program2;
											}
										}
									}

									// If the first listing starts in the future, one filler block is
									// placed before it, spanning from 24 hours (86400000 ms) before
									// now up to that start.
									if(ii==0)
									{
										// Unlike the appended blocks, this one is inserted at
										// index 0 of both lists and spliced into the links just
										// before program1.
										if(newStart>currentTime)
										{
											long end =newStart;

											long start =currentTime-Long.parseLong("86400000");

											if(epgTitle.equals("")){
												epgTitle=context.getResources().getString(R.string.label_no_information);
											}

											Program program = new Program(channel1, start, end, epgTitle, logo,"");

											// program1's old predecessor, which can be the last
											// program of the previous channel, is relinked to the
											// filler, so the chain stays unbroken.
											program.previousProgram = program1.previousProgram;
											if (program1.previousProgram != null) {
												program1.previousProgram.nextProgram = program;
											}
											program.nextProgram = program1;
											program1.previousProgram = program;

											channel1.programs.add(0, program);
											programs.add(0, program);
										}
									}


									// Carries the newest program into the next iteration; after
									// the trailing blocks it already points at the last block.
									program2 = program1;
									previousEnd=newEnd;


								}

								// Updated only for added channels, so skipped streams leave no
								// hole in the channel ring.
								previousChannel = channel1;
								channel2=channel1;

							}

						}
					}
					} catch (Throwable e) {
						// A failure in any one stream stops the whole parse, and the outer catch
						// wraps it once more.
						throw new RuntimeException(e.getMessage(), e);
					}
				}




				// Closes the ring: the last channel's nextChannel points to the first, and the
				// first's previousChannel points to the last. With a single channel, both point to
				// itself.
				if (channel2 != null) {
					channel2.nextChannel = firstChannel;
				}
				if (firstChannel != null) {
					firstChannel.previousChannel = channel2;
				}

			}
			// With no matching streams the map is empty, and the result reports hasChannels() as
			// false.
			return new MemoryEpgData(channelMap);
			} catch (Throwable e) {
				throw new RuntimeException(e.getMessage(), e);
			}
	}

	/**
	 * Returns a guide with every stream left after filtering, in source order. Streams without an
	 * EPG id or without listings get 50 no-information blocks of 2 hours, starting 24 hours before
	 * now. Listings are copied with fillers for the gaps between them, but no trailing or leading
	 * fill is added.
	 */
	public final EpgDataSource parseAllChannelsEpg(String categoryId)  {


		Logger.log(Log.DEBUG,true,"a","parseDataAllChannels() categoryId="+categoryId);

		if(database==null)
		{

			database= IptvDatabase.getInstance(context);
		}

		if(isPanelV2)
		{
			if(api==null)
			{

				api=LiveStreamDbHelper.getInstance(context);
			}
		}


		try {
		Map<Channel, List<Program>> channelMap = null;
		Channel previousChannel =null;
		ArrayList<LiveStream> allChannels=null;
		Channel channel2=null;
		Channel firstChannel=null;
		// program links run on from one channel into the next
		Program program1=null, program2=null;

		channelMap = new LinkedHashMap<>();
		if(isPanelV2)
		{
			allChannels=api.getLiveStreamsByCategory(categoryId);
		}

		else
		{
			allChannels=database.getStreams(categoryId, "live");
		}


		Logger.log(Log.DEBUG,true,"a","allChannels="+allChannels);

		if(database.getPasswordStatusCount() > 0 && allChannels!=null)
		{
			allChannels= filterUnlockedChannels(allChannels, getLockedCategoryIds());
		}

		if(allChannels !=null)
		{

			int channelCount=0;
			for(int i=0;i<allChannels.size();i++)
			{
				try {
				String title=allChannels.get(i).name;
				String epgChannelId=allChannels.get(i).epgChannelId;
				String logo=allChannels.get(i).streamIcon;
				String streamUrl=allChannels.get(i).streamId;
				String streamId=allChannels.get(i).num;

				ArrayList<EpgListing> listings;
				Channel channel1;

					// channelCount rises for every stream here, so it always equals i and
					// Channel.index matches the list position.
					channel1 = new Channel(title, epgChannelId, channelCount, logo, streamId, streamUrl);
					channelCount++;

					if (firstChannel == null) {
						firstChannel = channel1;
					}
					if (previousChannel != null) {
						channel1.previousChannel = previousChannel;
						previousChannel.nextChannel = channel1;
					}


					List<Program> programs = new ArrayList<>();
					// The channel is registered before its programs are built; the same list is
					// filled afterwards, so the map value is complete when the method returns.
					channelMap.put(channel1, programs);


					if(epgChannelId.equals(""))
					{

						long blockSize = Long.parseLong("7200000");
						// Despite the name, this is now minus 86,400,000 ms (24 h), so the 50
						// blocks of 2 h span from 24 h ago to 76 h ahead.
						long currentTime =System.currentTimeMillis()-Long.parseLong("86400000");
						long start = currentTime;
						long end = start + blockSize;

						for (int l = 0; l < 50; l++) {



							// The label is re-read from resources for each block.
							String epgTitle=context.getResources().getString(R.string.label_no_information);



							program1 = new Program(channel1, start, end, epgTitle, logo,"");

							if (program2 != null) {
								program1.previousProgram = program2;
								program2.nextProgram = program1;
							}
							channel1.programs.add(program1);
							programs.add(program1);

							start = end;
							end = end + blockSize;
							program2 = program1;

						}
					} else
					{


						// One query per channel, unlike the single batched getEpgs call in
						// parseEpg.
						listings=database.getEpg(epgChannelId);

						// A null or empty result falls through to the same 50-block filler used
						// for streams without an EPG id.
						if(listings!=null && listings.size()!=0) {
								Long newStart = null;
								Long newEnd = null;
								Long previousEnd=null;
								for (int ii = 0; ii < listings.size(); ii++) {
									String startTime = listings.get(ii).start;
									String endTime = listings.get(ii).stop;
									String title1 = listings.get(ii).title;
									String desc = listings.get(ii).description;

									newStart = CommonUtils.parseXmltvTime(startTime);
									newEnd = CommonUtils.parseXmltvTime(endTime);

									if(previousEnd!=null)
									{
										if(newStart.equals(previousEnd))
										{
											program1 = new Program(channel1, newStart, newEnd, title1, logo,desc);
											if (program2 != null) {
												program1.previousProgram = program2;
												program2.nextProgram = program1;
											}

											channel1.programs.add(program1);
											programs.add(program1);

										} else
										{
											// fill the gap since the previous program
											program1 = new Program(channel1, previousEnd, newStart,context.getResources().getString(R.string.label_no_information),
													logo,"");

											if (program2 != null) {
												program1.previousProgram = program2;
												program2.nextProgram = program1;
											}
											channel1.programs.add(program1);
											programs.add(program1);
											program2=program1;

											program1 = new Program(channel1, newStart, newEnd, title1, logo,desc);
											if (program2 != null) {
												program1.previousProgram = program2;
												program2.nextProgram = program1;
											}

											channel1.programs.add(program1);
											programs.add(program1);
										}

									} else
									{
										program1 = new Program(channel1, newStart, newEnd, title1, logo,desc);
										if (program2 != null) {
											program1.previousProgram = program2;
											program2.nextProgram = program1;
										}

										channel1.programs.add(program1);
										programs.add(program1);
									}





									// Unlike parseEpg, this adds no block after a last listing
									// that has ended or before a first listing that lies in the
									// future.
									program2 = program1;
									previousEnd=newEnd;


								}



							} else
							{





								long blockSize = Long.parseLong("7200000");
								long currentTime =System.currentTimeMillis()-Long.parseLong("86400000");
								long start = currentTime;
								long end = start + blockSize;

								for (int l = 0; l < 50; l++) {



									String epgTitle=context.getResources().getString(R.string.label_no_information);



										program1 = new Program(channel1, start, end, epgTitle, logo,"");

										if (program2 != null) {
											program1.previousProgram = program2;
											program2.nextProgram = program1;
										}
										channel1.programs.add(program1);
										programs.add(program1);

										start = end;
										end = end + blockSize;
										program2 = program1;

								}
							}

					}

				// Every stream reaches this point, so the ring includes all channels.
				previousChannel = channel1;
				channel2=channel1;
				} catch (Throwable e) {
					throw new RuntimeException(e.getMessage(), e);
				}
			}




			// Closes the ring in the same way as parseEpg, linking the last channel and the first
			// channel to each other.
			if (channel2 != null) {
				channel2.nextChannel = firstChannel;
			}
			if (firstChannel != null) {
				firstChannel.previousChannel = channel2;
			}

		}
		return new MemoryEpgData(channelMap);
		} catch (Throwable e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}




}
