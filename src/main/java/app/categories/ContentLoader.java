/*
 * Builds the category and stream lists shown for the active account. It picks between the v2 panel
 * databases (separate live, VOD and series handlers) and the single v1 IptvDatabase by comparing
 * the configured Xtream version string. getAvailableCategories reads the raw categories and, for
 * v1, adds an "Uncategorized" entry when such streams exist. It then may drop password-locked
 * categories and puts the synthetic "All" ("0") and "Favourites" ("-1") entries first.
 * getAvailableLiveStreams returns the favourites for "-1" or the streams of one category, then may
 * drop streams from locked categories, using getPasswordLockedCategoryIds and
 * getUnlockedLiveStreams.
 */
package app.categories;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lanmetro.wireiptv2.R;

import app.model.Category;
import app.model.Favourite;
import app.model.LiveStream;
import app.model.UserStatus;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.channel.db.SeriesStreamDatabase;
import app.channel.db.VodStreamDatabase;
import app.stream.model.StreamType;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds only static helpers and keeps no state of its own; every call works on the database
 * handlers passed in.
 */
public class ContentLoader {

    /**
     * Gets a list of the available categories of the active account
     * Returns null if a database handler needed for the panel version and stream type is null
     *
     * @param context
     * @param streamType - Live, VOD, Series
     * @param liveStreamDbHandler
     * @param v2DatabaseHandler
     * @param vodStreamDatabaseHandler
     * @param seriesStreamDatabaseHandler
     * @return the categories, starting with "All" and "Favourites"
     */
    public static ArrayList<Category> getAvailableCategories(Context context, StreamType streamType, IptvDatabase liveStreamDbHandler, LiveStreamDbHelper v2DatabaseHandler, VodStreamDatabase vodStreamDatabaseHandler, SeriesStreamDatabase seriesStreamDatabaseHandler, boolean isParentalControlEnabled) {
        try {
            // Make sure the src database handlers chosen are present (don't expect the callers of this method to validate all the parameters)
            Logger.log(3, true, "x", "getAvailableCategories() context=" + context + ", v1DatabaseHandler=" + liveStreamDbHandler + ", v2DatabaseHandler=" + v2DatabaseHandler + ", vodStreamDatabaseHandler=" + vodStreamDatabaseHandler + ", seriesStreamDatabaseHandler=" + seriesStreamDatabaseHandler);
            // The whole method branches on this exact string match; any other version value takes
            // the v1 path.
            boolean isPanelV2 = AppConfig.getXtreamVersion(context).equals("Panel v2.8 & v2.9");
            // On the v1 path with no IptvDatabase, nothing is built and the method reaches the
            // final return null.
            if (isPanelV2 || liveStreamDbHandler != null) {
                // Only the handler for the requested stream type must be present; for example, a
                // VOD request with a null series handler still proceeds.
                if (isPanelV2 && (streamType == StreamType.LIVE && v2DatabaseHandler == null
                        || (streamType == StreamType.VOD && vodStreamDatabaseHandler == null)
                        || (streamType == StreamType.SERIES && seriesStreamDatabaseHandler == null))) {
                    return null;
                }

                // Stays null until a query returns at least one row, which the later null checks
                // depend on.
                ArrayList<Category> availableCategories = null;
                Category categoryLiveStreamAll = new Category();
                Category categoryFavoritesAll = new Category();
                Category categoryUncategorized = new Category();

                // Add the categories (Panel v2.8 & v2.9)
                if (isPanelV2) {
                    // Any stream type other than LIVE or VOD falls into the series branch below.
                    if (streamType == StreamType.LIVE)
                        availableCategories = v2DatabaseHandler.getAllLiveCategories();
                    else if (streamType == StreamType.VOD) {
                        Logger.log(3, true, VodStreamDatabase.TAG, "getAllVodCategories()");
                        // Holds the handler's lock for the whole read, so other code synchronizing
                        // on the same lock object cannot interleave with it.
                        synchronized (vodStreamDatabaseHandler.lock) {
                            // The try-with-resources closes the database when the block ends, also
                            // when an exception leaves it.
                            try (SQLiteDatabase db = vodStreamDatabaseHandler.getReadableDatabase()) {
                                // Columns are read by position: 0 is the id, 1 the name, 2 the
                                // title.
                                Cursor cursor = db.rawQuery("SELECT * FROM vod_category_v2", null);
                                if (cursor.moveToFirst()) {
                                    availableCategories = new ArrayList<>();
                                    do {
                                        Category category = new Category();
                                        // A non-numeric id throws NumberFormatException, which the
                                        // SQLiteException handler below does not catch, so it
                                        // propagates to the caller.
                                        category.id = Integer.parseInt(cursor.getString(0));
                                        category.categoryName = cursor.getString(1);
                                        category.categoryTitle = cursor.getString(2);
                                        availableCategories.add(category);
                                    } while (cursor.moveToNext());
                                }
                                cursor.close();
                            } catch (SQLiteException e) {
                                // A query failure is only printed; the list stays null and the
                                // method carries on as if no categories were found.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Logger.log(3, true, SeriesStreamDatabase.TAG, "getAllLiveCategories()");
                        synchronized (seriesStreamDatabaseHandler.lock) {
                            try (SQLiteDatabase db = seriesStreamDatabaseHandler.getReadableDatabase()) {
                                Cursor cursor = db.rawQuery("SELECT * FROM series_category_v2", null);
                                if (cursor != null) {
                                    if (cursor.moveToFirst()) {
                                        availableCategories = new ArrayList<>();
                                        do {
                                            // The series table stores the title before the category name
                                            Category category = new Category();
                                            category.id = Integer.parseInt(cursor.getString(0));
                                            category.categoryTitle = cursor.getString(1);
                                            category.categoryName = cursor.getString(2);
                                            availableCategories.add(category);
                                        } while (cursor.moveToNext());
                                    }
                                    cursor.close();
                                }
                            } catch (SQLiteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {// (Panel v1)
                    // Add the categories (Panel v1)
                    Logger.log(3, true, IptvDatabase.TAG, "getAllMovieCategories()");
                    // Panel v1 reads the movie category table for VOD and the live one otherwise.
                    synchronized (liveStreamDbHandler.lock) {
                        try (SQLiteDatabase db = liveStreamDbHandler.getReadableDatabase()) {
                            Cursor cursor = db.rawQuery(streamType == StreamType.VOD ? "SELECT * FROM iptv_movie_category" : "SELECT * FROM iptv_live_category", null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    availableCategories = new ArrayList<>();
                                    do {
                                        Category category = new Category();
                                        category.id = Integer.parseInt(cursor.getString(0));
                                        category.categoryName = cursor.getString(1);
                                        category.categoryTitle = cursor.getString(2);
                                        // v1 rows carry a fourth column parsed as parentId; like
                                        // the id, a non-numeric value throws
                                        // NumberFormatException.
                                        category.parentId = Integer.parseInt(cursor.getString(3));
                                        availableCategories.add(category);
                                    } while (cursor.moveToNext());
                                }
                                cursor.close();
                            }
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Add the "All" category
                categoryLiveStreamAll.categoryName = "0";
                // The "All" entry gets no id; its categoryName "0" marks it, while "-1" is the
                // value getAvailableLiveStreams treats as the favourites list.
                categoryLiveStreamAll.categoryTitle = context.getResources().getString(R.string.label_category_all);

                // Add the "Favorite" category
                categoryFavoritesAll.categoryName = "-1";
                categoryFavoritesAll.categoryTitle = context.getResources().getString(R.string.label_category_favourites);

                // Add the "Uncategorized" category if there is at least 1 stream marked for this category
                if (!isPanelV2 && liveStreamDbHandler.getCategoryStreamCount(streamType == StreamType.LIVE ? "-2" : "-3", streamType == StreamType.LIVE ? "live" : "movie") > 0) {
                    categoryUncategorized.categoryName = "-2";
                    categoryUncategorized.categoryTitle = context.getResources().getString(R.string.label_category_uncategorized);
                    // The list is still null here when the query found no rows or failed, so it is
                    // created before appending.
                    if (availableCategories == null) {
                        availableCategories = new ArrayList<>();
                    }
                    // Inserting at size() puts the uncategorized entry after all real categories.
                    availableCategories.add(availableCategories.size(),
                            categoryUncategorized);
                }

                // Filter out any password-locked categories ** IF ** parental control is enabled
                if (availableCategories == null) {
                    availableCategories = new ArrayList<>();
                } else if (isParentalControlEnabled && liveStreamDbHandler != null && liveStreamDbHandler.getPasswordStatusCount() > 0) {
                    Logger.log(3, true, "x", "getUnlockedCategories() availableCategories=" + availableCategories);
                    ArrayList<Category> unlockedCategories = new ArrayList<>();
                    if (liveStreamDbHandler.getPasswordStatusCount() > 0) {
                        ArrayList<String> lockedCategoryIds = getPasswordLockedCategoryIds(liveStreamDbHandler);
                        if (availableCategories.size() > 0) {
                            Logger.log(3, true, "x", "getUnlockedCategories() availableCategories=" + availableCategories + ", idsLocked=" + lockedCategoryIds);
                            for (Category category : availableCategories) {
                                boolean categoryIsLocked = false;
                                Iterator it = lockedCategoryIds.iterator();
                                while (true) {
                                    if (it.hasNext()) {
                                        // A category is locked when its categoryName equals a
                                        // locked id; the numeric id field is not compared.
                                        // Example: locked ids ["12"] drop a category named "12"
                                        // and keep one named "15", and "-2" would also drop the
                                        // uncategorized entry.
                                        if (category.categoryName.equals((String) it.next())) {
                                            categoryIsLocked = true;
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                                if (!categoryIsLocked) {
                                    unlockedCategories.add(category);
                                }
                            }
                        }
                    }
                    availableCategories = unlockedCategories;
                }

                // Inserted after filtering, so "All" and "Favourites" are never removed and always
                // sit at indices 0 and 1.
                availableCategories.add(0, categoryLiveStreamAll);
                availableCategories.add(1, categoryFavoritesAll);

                return availableCategories;
            }
        } catch (Throwable th) {
            throw th;
        }
        return null;
    }


    /**
     * Returns null when the favourites handler is null, when v1 has no IptvDatabase, or when the
     * v2 handler needed for LIVE or VOD is null. On v2 every type other than LIVE is read through
     * the VOD handler.
     */
    public static ArrayList<LiveStream> getAvailableLiveStreams(Context context, StreamType streamType, String categoryId, IptvDatabase liveStreamDbHandler, LiveStreamDbHelper v2DatabaseHandler, VodStreamDatabase vodStreamDatabaseHandler, FavouritesDatabase favouriteDatabaseHandler, boolean isParentalControlEnabled) {
        Logger.log(3, true, "x", "getAvailableLiveStreams() context=" + context + ", type=" + streamType + ", v1DatabaseHandler=" + liveStreamDbHandler + ", v2DatabaseHandler=" + v2DatabaseHandler + ", vodStreamDatabaseHandler=" + vodStreamDatabaseHandler + ", favouriteDatabaseHandler=" + favouriteDatabaseHandler);
        if (favouriteDatabaseHandler != null) {
            boolean isPanelV2 = AppConfig.getXtreamVersion(context).equals("Panel v2.8 & v2.9");
            if (isPanelV2 || liveStreamDbHandler != null) {
                if (isPanelV2 && (streamType == StreamType.LIVE && v2DatabaseHandler == null
                        || (streamType == StreamType.VOD && vodStreamDatabaseHandler == null))) {
                    return null;
                }
                ArrayList<LiveStream> liveStreamsAvailable2 = null;
                // "-1" is the Favourites entry built by getAvailableCategories. Each favourite is
                // looked up through the v1 handler by its category and stream id, and favourites
                // whose stream no longer resolves are skipped.
                if (categoryId.equals("-1")) {
                    liveStreamsAvailable2 = new ArrayList<>();
                    ArrayList<Favourite> favoriteLiveStreams = favouriteDatabaseHandler.getFavouritesByType("live");
                    if (favoriteLiveStreams != null) {
                        for (Favourite favorite : favoriteLiveStreams) {
                            LiveStream liveStream = liveStreamDbHandler.getStream(favorite.categoryId, String.valueOf(favorite.streamId));
                            if (liveStream != null) {
                                liveStreamsAvailable2.add(liveStream);
                            }
                        }
                    }
                } else if (isPanelV2) {
                    if (streamType == StreamType.LIVE) {
                        liveStreamsAvailable2 = v2DatabaseHandler.getLiveStreamsByCategory(categoryId);
                    } else {
                        liveStreamsAvailable2 = vodStreamDatabaseHandler.getVodStreamsByCategory(categoryId);
                    }
                } else {
                    // Panel v1 queries the movie streams for VOD and the live ones otherwise, as
                    // its categories come from the matching table.
                    liveStreamsAvailable2 = liveStreamDbHandler.getStreams(categoryId, streamType == StreamType.VOD ? "movie" : "live");
                }
                // Both values fall back so that a null v1 handler turns filtering off: a count of
                // 0 and no locked ids.
                int passwordStatusCount = liveStreamDbHandler != null ? liveStreamDbHandler.getPasswordStatusCount() : 0;
                ArrayList<String> lockedCategoryIds = liveStreamDbHandler != null ? getPasswordLockedCategoryIds(liveStreamDbHandler) : new ArrayList<String>();
                if (passwordStatusCount > 0 && liveStreamsAvailable2 != null && !isParentalControlEnabled) {
                    liveStreamsAvailable2 = getUnlockedLiveStreams(liveStreamsAvailable2, lockedCategoryIds);
                }
                return liveStreamsAvailable2;
            }
        }
        return null;
    }

    /**
     * Collects the categoryId of each password status whose status is 1. The result is an empty
     * list, never null, when no status matches or the lookup returns null.
     */
    public static ArrayList<String> getPasswordLockedCategoryIds(IptvDatabase iptvDatabase) {
        Logger.log(3, true, "x", "getPasswordLockedCategoryIds()");
        ArrayList<String> idsLocked = new ArrayList<>();
        ArrayList<UserStatus> userStatusList = iptvDatabase.getAllPasswordStatuses();
        if (userStatusList != null) {
            for (UserStatus status : userStatusList) {
                if (status.status == 1) {
                    idsLocked.add(status.categoryId);
                }
            }
        }
        return idsLocked;
    }

    /**
     * Builds a new list and leaves the input unchanged, keeping each stream whose categoryId
     * matches no locked id. Example: streams in categories "5", "7", "5" with locked ids ["7"]
     * give the two "5" streams in their original order. The cost is streams times locked ids.
     */
    public static ArrayList<LiveStream> getUnlockedLiveStreams(ArrayList<LiveStream> categoriesToUnlock, ArrayList<String> passwordLockedCategoryIds) {
        Logger.log(3, true, "x", "getUnlockedLiveStreams() streams=" + categoriesToUnlock + ", lockedIds=" + passwordLockedCategoryIds);
        ArrayList<LiveStream> liveStreams = new ArrayList<>();
        for (LiveStream stream : categoriesToUnlock) {
            boolean isLocked = false;
            for (String id : passwordLockedCategoryIds) {
                if (stream.categoryId.equals(id)) {
                    isLocked = true;
                    break;
                }
            }
            if (!isLocked) {
                liveStreams.add(stream);
            }
        }
        return liveStreams;
    }

    // Always reports the password as invalid
    public static boolean isPasswordValid(String password) {
        if (password != null) {
            AppConfig.isTrialMode();
        }
        return false;
    }
}
