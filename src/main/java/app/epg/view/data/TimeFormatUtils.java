/*
 * Static helpers for guide text: a weekday plus day/month label, time formatting with a pattern
 * kept in shared preferences, and an image-load error logger.
 */
package app.epg.view.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeFormatUtils {
	
		public static Picasso picasso;

		public static String  formatTime(long time)
		{
		        // ISOChronology.getInstance() uses the default time zone, and getAsText uses the
		        // default locale.
		        LocalDate dt = new LocalDate(time, ISOChronology.getInstance());

		        return dt.dayOfWeek().getAsText() + " " + dt.getDayOfMonth()
		                + "/" + dt.getMonthOfYear();
		}

		public static String formatTimeFromPrefs(Context context, long startTime)
		{
			SharedPreferences preferences=context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
		// An absent or empty pattern makes the method return null, so callers must handle null.
		String timePattern= preferences.getString("timeFormat","" );

			if(timePattern!=null && timePattern.length()>0)
			{

				DateTimeFormatter format = DateTimeFormat.forPattern(timePattern);
				StringBuilder output = new StringBuilder(format.getPrinter().estimatePrintedLength());

				try
				{
					// IOException is caught and ignored, since appending to a StringBuilder does
					// not raise it.
					format.printTo((Appendable) output, startTime);
				}catch (IOException ie)
				{
				}

				return output.toString();
			} else
	{
		return null;
	}


	}

		public static void logLoadError(Picasso picasso,Uri uri, Exception e) {
			// String.valueOf turns a null message into "null".
			Log.e("d", String.valueOf(e.getMessage()));
		}

}
