package com.zenrivio.priorityservices.shadowme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.priorityservices.R;

/**
 * Shows a chat photo with the place it was sent from. Extras: "ImagePath", "Latitude",
 * "Longitude", "Contact" (the sender's number) and "GroupName" (the line shown above it). A chat
 * message that is not a photo is shown as its text.
 */
public class ShowImageActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
		Bundle extras = getIntent().getExtras();
		String path = extras.getString("ImagePath");
		String contact = extras.getString("Contact");
		String sender = DbAdapter.getInstance(this).getMemberName(contact);
		TextView caption = (TextView) findViewById(R.id.image_caption);
		caption.setText((sender != null ? sender : contact) + "\n" + extras.getString("GroupName"));

		Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path) : null;
		if (bitmap != null) {
			((ImageView) findViewById(R.id.Full_Image)).setImageBitmap(bitmap);
		} else if (path != null) {
			caption.append("\n" + path);
		}

		LatLng place = new LatLng(extras.getDouble("Latitude"), extras.getDouble("Longitude"));
		GoogleMap map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.image_map)).getMap();
		map.addMarker(new MarkerOptions().position(place));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15.0f));
	}
}
