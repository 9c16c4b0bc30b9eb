package app.epg.view.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import f.h.b.t;

import java.io.IOException;

import l.b.a.m_2;
import l.b.a.s.p;
import l.b.a.u.a;
import l.b.a.u.b;

public class TimeFormatUtils {
	
		public static t picasso;

		/**
		 * Output has three parts: one value, a space, then two more joined by a slash.
		 */
		public static String  formatTime(long time)
		{
		        m_2 dt = new m_2(time, p.O());

		        return new m_2.a(dt, dt.c.f()).b(null) + " " + dt.c.e().b(dt.b)
		                + "/" + dt.c.x().b(dt.b);
		}

		public static String formatTimeFromPrefs(Context context, long startTime)
		{
			SharedPreferences preferences=context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
		// The pattern is read on every call. A missing key yields the default, not null.
		String timePattern= preferences.getString("timeFormat","" );

			if(timePattern!=null)
			{

				b format = a.a(timePattern);
				StringBuilder output = new StringBuilder(format.e().g());

				try
				{
					// An IOException while appending is ignored, and whatever was already written
					// is returned.
					format.d(output, startTime,null);
				}catch (IOException ie)
				{
				}

				return output.toString();
			} else
	{
		return null;
	}


	}

		public static void logLoadError(t picasso,Uri uri, Exception e) {
			// Only the message is logged. The URI and the stack trace are dropped.
			Log.e("d", e.getMessage());
		}

}
