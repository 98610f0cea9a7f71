package com.velrodor.trade.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A GIF as an AnimationDrawable that loops. The GIF is decoded with Movie and sampled every
 * FRAME_MS into frames; an image Movie cannot read (or a runtime without Movie) gives a single
 * frame. The stream is read to its end and closed. The animation is started, so it runs once the
 * drawable is shown and made visible (setVisible(true, true)).
 */
public class GifAnimationDrawable extends AnimationDrawable {

	private static final int FRAME_MS = 100;

	public GifAnimationDrawable(Context context, InputStream stream) throws IOException {
		byte[] data = readAll(stream);
		Movie movie = null;
		try {
			movie = Movie.decodeByteArray(data, 0, data.length);
		} catch (LinkageError e) {
			// a runtime without Movie's native decoder: the first frame is shown below
		}
		if (movie != null && movie.width() > 0 && movie.height() > 0) {
			int duration = movie.duration() > 0 ? movie.duration() : FRAME_MS;
			for (int time = 0; time < duration; time += FRAME_MS) {
				Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
				movie.setTime(time);
				movie.draw(new Canvas(bitmap), 0, 0);
				addFrame(new BitmapDrawable(context.getResources(), bitmap), Math.min(FRAME_MS, duration - time));
			}
		} else {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				throw new IOException("not an image");
			}
			addFrame(new BitmapDrawable(context.getResources(), bitmap), FRAME_MS);
		}
		setOneShot(false);
		start();
	}

	private static byte[] readAll(InputStream stream) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = stream.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			stream.close();
		}
	}
}
