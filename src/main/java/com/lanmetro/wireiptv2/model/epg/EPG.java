/*
 * Draws the whole guide on one canvas from an EpgDataSource. setEPGData takes the data and derives
 * the time range, redraw and select choose the highlighted programme and scroll it into view, and
 * onDraw paints the cells, the now line, the time bar and the channel column from offsetX and
 * offsetY. Drags go through a GestureDetector to scrollGridTo, taps go to onTap and keys go to
 * onKeyDown. All of them convert positions through timeToX and xToTime, and logos load lazily into
 * bitmapCache while the channel name stands in.
 */
package com.lanmetro.wireiptv2.model.epg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.AbsSavedState;
import android.widget.TextView;

import com.lanmetro.wireiptv2.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.epg.view.EpgDataSource;
import app.epg.view.EpgIconTarget;
import app.epg.view.data.TimeFormatUtils;
import app.epg.view.model.Channel;
import app.epg.view.model.EpgSavedState;
import app.epg.view.model.Program;
import app.iptv.core.ui.epg.EpgClickListener;

/**
 * The TV guide grid: a column of channels on the left, a time bar on top and one row of programme
 * cells per channel, laid out along one time line (hourWidth pixels per hour). It scrolls by
 * dragging; a tap or the D-pad selects a programme, whose title, time and description go to the
 * three current-event TextViews; a tap or ENTER goes to the EpgClickListener.
 */
public class EPG extends View {

    /** Channel logos by URL, filled by EpgIconTarget. */
    public final Map<String, Bitmap> bitmapCache = new HashMap<>();
    /** The logo cache EpgFragment clears when its view goes: the same map as bitmapCache. */
    public final Map<String, Bitmap> cache = bitmapCache;
    /** Logo loads in progress by URL; holding the targets here keeps Picasso's weak references alive. */
    public final Map<String, Target> pendingLoads = new HashMap<>();
    /** Holds the selected programme. */
    public final EpgSavedState state = new EpgSavedState(AbsSavedState.EMPTY_STATE);

    /**
     * Null until setEPGData; the draw, tap, key and redraw paths return early or pass the event on
     * without it.
     */
    public EpgDataSource epgData;
    public EpgClickListener clickListener;
    public TextView currentEventTextView, currentEventTimeTextView, currentEventDescriptionTextView;

    /** The time line runs from timeStart (x = 0) to timeEnd; offsetX/offsetY are the scroll position in pixels. */
    public long timeStart, timeEnd;
    /**
     * scrollGridTo holds both between zero and the content size less the visible grid.
     */
    public int offsetX, offsetY;

    /**
     * Pixel sizes are read once from resources; hourWidth and rowHeight are divisors in the
     * coordinate math.
     */
    private final int channelWidth, rowHeight, timeBarHeight, hourWidth, cellMargin, cellPadding;
    private final int colorBackground, colorChannel, colorEvent, colorOnAir, colorSelected, colorTimeBar, colorNow;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    public EPG(Context context) {
        this(context, null);
    }

    public EPG(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EPG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();
        channelWidth = res.getDimensionPixelSize(R.dimen.epg_channel_width);
        rowHeight = res.getDimensionPixelSize(R.dimen.epg_row_height);
        timeBarHeight = res.getDimensionPixelSize(R.dimen.epg_time_bar_height);
        hourWidth = res.getDimensionPixelSize(R.dimen.epg_hour_width);
        cellMargin = res.getDimensionPixelSize(R.dimen.epg_cell_margin);
        cellPadding = res.getDimensionPixelSize(R.dimen.epg_cell_padding);
        colorBackground = res.getColor(R.color.epg_background);
        colorChannel = res.getColor(R.color.epg_channel_background);
        colorEvent = res.getColor(R.color.epg_event_background);
        colorOnAir = res.getColor(R.color.epg_event_on_air_background);
        colorSelected = res.getColor(R.color.epg_event_selected_background);
        colorTimeBar = res.getColor(R.color.epg_time_bar_background);
        colorNow = res.getColor(R.color.epg_now_line);
        paint.setTextSize(res.getDimension(R.dimen.epg_text_size));
        // onDown returns true so the detector claims the gesture and the later move and up events
        // still arrive.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are how far the finger moved since the last event, positive toward
                // the left and up, so adding them moves the content with the finger.
                scrollGridTo(offsetX + (int) distanceX, offsetY + (int) distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap((int) e.getX(), (int) e.getY());
                return true;
            }
        });
    }

    public void setCurrentEventTextView(TextView textView) {
        currentEventTextView = textView;
    }

    public void setCurrentEventTimeTextView(TextView textView) {
        currentEventTimeTextView = textView;
    }

    public void setCurrentEventDescriptionTextView(TextView textView) {
        currentEventDescriptionTextView = textView;
    }

    public void setEPGClickListener(EpgClickListener listener) {
        clickListener = listener;
    }

    /**
     * Takes new guide data (each minute's reload brings a new copy). A selection is carried over to
     * the programme of the same channel position that covers its start time.
     */
    public void setEPGData(EpgDataSource data) {
        // The left-edge time is kept only if earlier data existed and held programmes; an empty
        // source leaves timeStart above timeEnd.
        boolean keepTime = epgData != null && timeStart <= timeEnd;
        long visibleTime = keepTime ? xToTime(offsetX) : 0;
        epgData = data;
        timeStart = Long.MAX_VALUE;
        timeEnd = Long.MIN_VALUE;
        for (int i = 0; i < data.getChannelCount(); i++) {
            for (Program p : data.getPrograms(i)) {
                timeStart = Math.min(timeStart, p.start);
                timeEnd = Math.max(timeEnd, p.end);
            }
        }
        if (keepTime && timeStart <= timeEnd) {
            // Puts the same time back at the left edge under the new range: with hourWidth 300, an
            // old left edge at 12:00 and a new timeStart of 11:00 give offsetX 300.
            offsetX = Math.max(0, timeToX(visibleTime));
        }
        Program old = state.selectedProgram;
        state.selectedProgram = null;
        // The selection is matched by channel position and start time rather than by object; a
        // channel index past the new count drops it.
        if (old != null && old.channel.index < data.getChannelCount()) {
            state.selectedProgram = programAt(data.getPrograms(old.channel.index), old.start);
        }
        invalidate();
    }

    /**
     * Selects the given programme, or with null keeps the current selection, or with none selects
     * the programme on air on the first channel and scrolls to the current time; then shows it and
     * redraws. Changes are not animated; parent is the layout holding the guide and is not needed.
     */
    public void redraw(Program selected, boolean animate, View parent) {
        if (epgData == null || !epgData.hasChannels()) {
            invalidate();
            return;
        }
        // With neither an argument nor a selection, the programme on air on channel 0 is chosen
        // and the left edge is set half an hour (hourWidth/2 pixels) before now; select may still
        // move it to show that programme.
        if (selected == null && state.selectedProgram == null) {
            selected = programAt(epgData.getPrograms(0), System.currentTimeMillis());
            offsetX = timeToX(System.currentTimeMillis()) - hourWidth / 2;
        }
        select(selected != null ? selected : state.selectedProgram);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Program selected = state.selectedProgram;
        if (epgData == null || selected == null) {
            return super.onKeyDown(keyCode, event);
        }
        List<Program> programs = epgData.getPrograms(selected.channel.index);
        // The position in the row comes from indexOf and is also the index reported on ENTER.
        int position = programs.indexOf(selected);
        Program next = null;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                next = position > 0 ? programs.get(position - 1) : null;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                next = position < programs.size() - 1 ? programs.get(position + 1) : null;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // The parser links the channels in a ring, so the first and last channel are neighbours.
                Channel channel = keyCode == KeyEvent.KEYCODE_DPAD_UP ? selected.channel.previousChannel : selected.channel.nextChannel;
                if (channel != null) {
                    // The target time is the later of the selected start and the left edge, so
                    // leaving a long programme that began off screen lands on what is visible.
                    next = programAt(epgData.getPrograms(channel.index), Math.max(selected.start, xToTime(offsetX)));
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (clickListener != null) {
                    clickListener.onEventClicked(selected.channel.index, position, selected);
                }
                // ENTER and CENTER are consumed even when no listener is set.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
        if (next == null) {
            // At a row end, or with no neighbour channel, there is nothing to move to, and false
            // reports the key as not handled.
            return false;
        }
        select(next);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the visible grid, so the selection is scrolled into view again.
        if (state.selectedProgram != null) {
            select(state.selectedProgram);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(colorBackground);
        if (epgData == null || !epgData.hasChannels()) {
            return;
        }
        int width = getWidth(), height = getHeight();
        long now = System.currentTimeMillis();
        // Only visible rows are drawn: with rowHeight 100, offsetY 250 and 400 pixels below the
        // time bar, rows 2 to 6 are drawn.
        int firstRow = Math.max(0, offsetY / rowHeight);
        int lastRow = Math.min(epgData.getChannelCount() - 1, (offsetY + height - timeBarHeight) / rowHeight);

        // programme cells
        canvas.save();
        canvas.clipRect(channelWidth, timeBarHeight, width, height);
        for (int row = firstRow; row <= lastRow; row++) {
            int top = rowTop(row);
            for (Program p : epgData.getPrograms(row)) {
                // Screen x is the timeline x minus the scroll, plus the channel column width.
                int left = timeToX(p.start) - offsetX + channelWidth, right = timeToX(p.end) - offsetX + channelWidth;
                // Cells wholly off screen are skipped; the clip trims the ones partly off.
                if (right < channelWidth || left > width) {
                    continue;
                }
                // The selected colour wins over on-air, which wins over the plain colour.
                paint.setColor(p == state.selectedProgram ? colorSelected : (p.start <= now && now < p.end ? colorOnAir : colorEvent));
                RectF cell = new RectF(left + cellMargin, top + cellMargin, right - cellMargin, top + rowHeight - cellMargin);
                canvas.drawRect(cell, paint);
                // The title starts at the cell's visible left, so a programme that began before
                // the left edge still shows it.
                drawText(canvas, p.title, cell, Math.max(left, channelWidth) + cellPadding);
            }
        }
        // Drawn inside the grid clip, so the line is hidden while now is left of the visible grid.
        int nowX = timeToX(now) - offsetX + channelWidth;
        paint.setColor(colorNow);
        canvas.drawRect(nowX - 1, timeBarHeight, nowX + 1, height, paint);
        canvas.restore();

        // time bar, a label each half hour
        paint.setColor(colorTimeBar);
        canvas.drawRect(0, 0, width, timeBarHeight, paint);
        canvas.save();
        canvas.clipRect(channelWidth, 0, width, timeBarHeight);
        long halfHour = 30 * 60 * 1000L;
        // Labels start at the half hour at or before the left-edge time, rounded down by integer
        // division of its milliseconds. They continue while timeToX(t) - offsetX stays under the
        // view width.
        for (long t = xToTime(offsetX) / halfHour * halfHour; timeToX(t) - offsetX < width; t += halfHour) {
            int x = timeToX(t) - offsetX + channelWidth;
            drawText(canvas, TimeFormatUtils.formatTimeFromPrefs(getContext(), t), new RectF(x, 0, x + hourWidth / 2f, timeBarHeight), x + cellPadding);
        }
        canvas.restore();
        drawText(canvas, TimeFormatUtils.formatTime(xToTime(offsetX)), new RectF(0, 0, channelWidth, timeBarHeight), cellPadding);

        // channel column: the logo once loaded, else the name
        canvas.save();
        canvas.clipRect(0, timeBarHeight, channelWidth, height);
        for (int row = firstRow; row <= lastRow; row++) {
            Channel channel = epgData.getChannel(row);
            int top = rowTop(row);
            RectF cell = new RectF(cellMargin, top + cellMargin, channelWidth - cellMargin, top + rowHeight - cellMargin);
            paint.setColor(colorChannel);
            canvas.drawRect(cell, paint);
            Bitmap logo = channel.logo != null ? bitmapCache.get(channel.logo) : null;
            if (logo != null) {
                cell.inset(cellPadding, cellPadding);
                float scale = Math.min(cell.width() / logo.getWidth(), cell.height() / logo.getHeight());
                float w = logo.getWidth() * scale, h = logo.getHeight() * scale;
                // Scaled to fit the padded cell, keeping its shape, and centred: a 200x100 logo in
                // a 100x80 cell scales by 0.5 to 100x50.
                canvas.drawBitmap(logo, null, new RectF(cell.centerX() - w / 2, cell.centerY() - h / 2, cell.centerX() + w / 2, cell.centerY() + h / 2), paint);
            } else {
                drawText(canvas, channel.name, cell, cellPadding);
                // Called on each draw without a logo; loadLogo returns at once for a URL that is
                // already loaded or loading.
                loadLogo(channel.logo);
            }
        }
        canvas.restore();
    }

    /** Starts loading a logo into bitmapCache, once per URL. */
    private void loadLogo(String url) {
        if (url == null || url.trim().isEmpty() || bitmapCache.containsKey(url) || pendingLoads.containsKey(url)) {
            return;
        }
        // A single Picasso instance on the application context is made on first need and shared
        // through TimeFormatUtils.
        if (TimeFormatUtils.picasso == null) {
            TimeFormatUtils.picasso = new Picasso.Builder(getContext().getApplicationContext()).listener(TimeFormatUtils::logLoadError).build();
        }
        EpgIconTarget target = new EpgIconTarget(this, url);
        // Registered before the load starts, so a redraw in the meantime does not start a second
        // load for the same URL.
        pendingLoads.put(url, target);
        TimeFormatUtils.picasso.load(url).into(target);
    }

    private void drawText(Canvas canvas, String text, RectF cell, float x) {
        if (text == null) {
            return;
        }
        canvas.save();
        canvas.clipRect(cell);
        paint.setColor(getResources().getColor(R.color.epg_text));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent puts the middle of the
        // text on the cell's centre line.
        canvas.drawText(text, x, cell.centerY() - (fm.ascent + fm.descent) / 2, paint);
        canvas.restore();
    }

    /** Makes p the selection: shows it in the current-event views and scrolls it into sight. */
    private void select(Program p) {
        state.selectedProgram = p;
        if (p == null) {
            invalidate();
            return;
        }
        if (currentEventTextView != null) {
            currentEventTextView.setText(p.title);
        }
        if (currentEventTimeTextView != null) {
            currentEventTimeTextView.setText(TimeFormatUtils.formatTimeFromPrefs(getContext(), p.start) + " - "
                    + TimeFormatUtils.formatTimeFromPrefs(getContext(), p.end));
        }
        if (currentEventDescriptionTextView != null) {
            currentEventDescriptionTextView.setText(p.description);
        }
        // Cell bounds are in content coordinates, the same frame as offsetX and offsetY.
        int gridWidth = getWidth() - channelWidth, gridHeight = getHeight() - timeBarHeight;
        int x = offsetX, y = offsetY;
        int left = timeToX(p.start), right = timeToX(p.end), top = p.channel.index * rowHeight;
        // A programme that fits is scrolled the least distance needed to show it whole: with a
        // 600-pixel grid at offsetX 0, a cell from 500 to 800 gives x 200. One wider than the grid
        // moves only when it is wholly out of sight, and then to its start.
        if (left < x || right > x + gridWidth) {
            if (right - left <= gridWidth) {
                x = left < x ? left : right - gridWidth;
            } else if (right < x || left > x + gridWidth) {
                x = left;
            }
        }
        // Vertically, the row is brought just inside the top or bottom edge.
        if (top < y) {
            y = top;
        } else if (top + rowHeight > y + gridHeight) {
            y = top + rowHeight - gridHeight;
        }
        scrollGridTo(x, y);
    }

    private void scrollGridTo(int x, int y) {
        // The maximum scroll is the content size less the visible grid, never below zero: 20
        // channels of 100 pixels in a 400-pixel grid give maxY 1600.
        int maxX = Math.max(0, timeToX(timeEnd) - (getWidth() - channelWidth));
        int maxY = epgData == null ? 0 : Math.max(0, epgData.getChannelCount() * rowHeight - (getHeight() - timeBarHeight));
        offsetX = Math.max(0, Math.min(x, maxX));
        offsetY = Math.max(0, Math.min(y, maxY));
        invalidate();
    }

    private void onTap(int x, int y) {
        if (epgData == null || y < timeBarHeight) {
            return;
        }
        // The row comes from the content y, so both the scroll and the time bar are accounted for.
        int row = (y - timeBarHeight + offsetY) / rowHeight;
        if (row >= epgData.getChannelCount()) {
            return;
        }
        if (x < channelWidth) {
            if (clickListener != null) {
                // A tap in the channel column reports the channel and selects nothing.
                clickListener.onChannelClicked(row, epgData.getChannel(row));
            }
            return;
        }
        List<Program> programs = epgData.getPrograms(row);
        // A tap past the row's last programme gets that programme, because programAt falls back to
        // it.
        Program p = programAt(programs, xToTime(x - channelWidth + offsetX));
        if (p != null) {
            select(p);
            if (clickListener != null) {
                clickListener.onEventClicked(row, programs.indexOf(p), p);
            }
        }
    }

    /** The programme covering time, else the first one after it, else the last one. */
    private static Program programAt(List<Program> programs, long time) {
        for (Program p : programs) {
            // Returns the first programme ending after time, which relies on each row's list being
            // in time order; an empty row gives null.
            if (time < p.end) {
                return p;
            }
        }
        return programs.isEmpty() ? null : programs.get(programs.size() - 1);
    }

    private int rowTop(int row) {
        return timeBarHeight + row * rowHeight - offsetY;
    }

    private int timeToX(long time) {
        // Multiplied in long before dividing: with hourWidth 300, 90 minutes after timeStart is
        // 5,400,000 × 300 / 3,600,000 = 450 pixels.
        return (int) ((time - timeStart) * hourWidth / 3600000L);
    }

    private long xToTime(int x) {
        // The inverse of timeToX, truncated to whole milliseconds: x 450 with hourWidth 300 gives
        // timeStart plus 5,400,000.
        return timeStart + x * 3600000L / hourWidth;
    }
}
