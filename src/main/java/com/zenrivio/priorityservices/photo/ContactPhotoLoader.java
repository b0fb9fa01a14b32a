package com.zenrivio.priorityservices.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.priorityservices.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fills contact rows with the phone book photo of their number, read off the UI thread. A row
 * keeps the unknown-contact picture while its photo loads, or when the contact has none. Photos
 * already read are kept for the rows drawn again.
 */
public class ContactPhotoLoader {

	final Context context;
	private final LruCache<String, Bitmap> photos = new LruCache<String, Bitmap>(100);
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ContactPhotoLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public void loadPhoto(final Context ctx, final String number, final ImageView imageView) {
		// Recycled rows: the tag tells whether the view still shows this number when the photo
		// arrives.
		imageView.setTag(R.id.contact_dp, number);
		Bitmap cached = number == null ? null : photos.get(number);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(R.drawable.unknown);
		if (number == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap photo = UtilityManager.getContactPhoto(context, number);
				if (photo == null) {
					return;
				}
				photos.put(number, photo);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (number.equals(imageView.getTag(R.id.contact_dp))) {
							imageView.setImageBitmap(photo);
						}
					}
				});
			}
		});
	}
}
