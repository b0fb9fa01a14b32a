package com.zenrivio.priorityservices.imageditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.R;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The profile picture: shows the stored one (files/CropProfile.png, also shown in the drawer
 * header) and replaces it with a picture the user picks, cropped to its centre square.
 */
public class ProfilePage extends Activity implements View.OnClickListener {

	static final int PICK_IMAGE = 1;
	static final int PICTURE_SIZE = 256;
	RoundedImageView pictureView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_editor);
		pictureView = (RoundedImageView) findViewById(R.id.cropImageView);
		findViewById(R.id.profile_pick_button).setOnClickListener(this);
		Bitmap stored = BitmapFactory.decodeFile(getPictureFile());
		if (stored != null) {
			pictureView.setImageBitmap(stored);
		}
	}

	String getPictureFile() {
		return getFilesDir() + "/CropProfile.png";
	}

	@Override
	public void onClick(View v) {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap picked = BitmapFactory.decodeStream(in);
			in.close();
			if (picked == null) {
				Toast.makeText(this, R.string.profile_picture_error, Toast.LENGTH_SHORT).show();
				return;
			}
			int side = Math.min(picked.getWidth(), picked.getHeight());
			Bitmap square = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2,
					(picked.getHeight() - side) / 2, side, side);
			Bitmap picture = Bitmap.createScaledBitmap(square, PICTURE_SIZE, PICTURE_SIZE, true);
			FileOutputStream out = new FileOutputStream(getPictureFile());
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// The picture is the user's own now, so the drawer stops fetching the server's one.
			AppPreferences.getInstance(getApplicationContext()).setGetImage(true);
			pictureView.setImageBitmap(picture);
		} catch (Exception e) {
			Toast.makeText(this, R.string.profile_picture_error, Toast.LENGTH_SHORT).show();
		}
	}
}
