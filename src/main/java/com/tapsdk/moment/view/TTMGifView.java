/*
 * Loops a GIF resource decoded into a Movie, scaled to fill the view. Each frame is chosen from
 * the time since the first draw, and the view redraws itself on every animation frame while it is
 * visible.
 */
package com.tapsdk.moment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

/**
 * Plays a GIF resource, scaled to the view, with android.graphics.Movie.
 */
public class TTMGifView extends View {

    private Movie movie;

    private long movieStart;

    public TTMGifView(Context context) {
        super(context);
        // A software layer is set so the Movie is drawn on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int id) {
        InputStream in = getResources().openRawResource(id);
        movie = Movie.decodeStream(in);
        movieStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a resource decodes to a non-empty movie. This also keeps the
        // scale below from dividing by zero.
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // A start time of 0 means "not started yet". The first draw after setMovieResource starts
        // the clock, so the GIF plays from its first frame.
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // The frame time wraps with the duration. For example, with a 1000 ms GIF and 2350 ms
        // elapsed, it shows time 350. A zero duration, as with a single-frame GIF, always shows
        // frame 0.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
        canvas.save();
        // Scaling is done per axis, so the aspect ratio is not kept. A 20x10 GIF in a 36x36 view
        // is scaled by 1.8 and 3.6.
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Redraws are scheduled only while the view is visible.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
