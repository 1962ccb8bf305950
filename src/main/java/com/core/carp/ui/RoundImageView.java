package com.core.carp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ImageView that shows its image clipped to a circle (avatars).
 */
public class RoundImageView extends ImageView {

	private final Path clip = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		clip.reset();
		// The circle fits the shorter side and is centred, so 100x80 gives a radius of 40.
		clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// save and restore lift the clip once the image is drawn.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}

	/**
	 * Writes the bitmap as a PNG into the app's cache folder and returns the file's absolute
	 * path.
	 */
	public String SaveBitmap(Bitmap bitmap) throws IOException {
		// The file name is fixed, so each call overwrites the previous file.
		File file = new File(getContext().getCacheDir(), "head_pic.png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			// The stream is closed even when compress or flush throws.
			out.close();
		}
		return file.getAbsolutePath();
	}
}
