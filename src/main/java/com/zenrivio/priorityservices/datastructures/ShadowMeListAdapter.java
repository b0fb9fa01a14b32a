/*
 * Fills a ListView with chat-style bubbles built from ShadowMeItem entries. Each item's type
 * string (Media, Audio, other, Checkin or anything else) picks the bubble's side, icon and which
 * text is shown. getView reads the list set by setData directly, and if anything throws it returns
 * the row as far as it was filled. Taps on the thumbnail or icon open ShowImageActivity with the
 * item's path and coordinates, or hand audio files to the system through ACTION_VIEW. The row's
 * position reaches onClick through each view's tag.
 */
package com.zenrivio.priorityservices.datastructures;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.shadowme.ShowImageActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ShadowMeListAdapter extends BaseAdapter implements OnClickListener{
	
	private Context context;
	private ArrayList<ShadowMeItem> items = null;
	private int thumbWidth;
	String ownerName = null;
	String groupName = null;
	/**
	 * Member names and the user's own phone number come from this store. ownContact is read once
	 * here and compared with each item's contact to decide whether to show a sender label.
	 */
	private DbAdapter store = null;
	private String ownContact = null;
	MediaPlayer mediaPlayer = null;
	
	public ShadowMeListAdapter(Context context) {
		this.context = context;
		store = DbAdapter.getInstance(context);
		ownContact = store.getMyPhoneNumber();
	}
	
	/**
	 * Keeps the caller's list by reference and does not notify the list view, so the caller must
	 * refresh it after changing data.
	 */
	public void setData(ArrayList<ShadowMeItem> list, String leader, String groupName) {
		items = list;
		ownerName = leader;
		this.groupName = groupName;
	}
	
	@Override
	public int getCount() {
		return (items == null) ? 0: items.size();
	}

	@Override
	public Object getItem(int position) {
		// A missing list or an out-of-range position gives null instead of throwing.
		return ((items == null) || position < 0 || position >= items.size())
				? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
		// Thumbnails are a third of the screen width and the bubble's wide side padding a sixth.
		// On a 1080-pixel-wide screen that is 360 and 180 pixels, and a Media image is sized 540
		// by 432.
		thumbWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
		int padding = context.getResources().getDisplayMetrics().widthPixels / 6;
		
		ShadowMeItem item = items.get(position);
		String fileName = item.getPath();
		String caption = item.getCaption();
		String type = item.getType();
		String contact = item.getContact();
		String name = item.getName();
		String memberName = store.getMemberName(contact);
		
		// Recycled rows keep earlier visibility, images and layout params. Each type branch below
		// therefore sets the visibility of the same six views.
		if(convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.shadowme_chat_item, parent, false);
		}
		
				LinearLayout innerPane = (LinearLayout)convertView.findViewById(R.id.ll_chat_item);
				
				FrameLayout imagePane = (FrameLayout)convertView.findViewById(R.id.fl_images);
				ImageView cameraImage = (ImageView)convertView.findViewById(R.id.iv_camera);
				// The adapter itself serves as the one click listener for both images. The
				// position tag set below tells onClick which item was tapped.
				cameraImage.setOnClickListener(this);
				ImageView image = (ImageView)convertView.findViewById(R.id.iv_image);
				image.setOnClickListener(this);
				TextView tvShare = (TextView)convertView.findViewById(R.id.tv_share);
				TextView tvMember = (TextView)convertView.findViewById(R.id.tv_member);
				TextView tvText = (TextView)convertView.findViewById(R.id.tv_text);
				TextView tvCaption = (TextView)convertView.findViewById(R.id.tv_caption);
				TextView tvAlert = (TextView)convertView.findViewById(R.id.tv_lastalert);
				// Items of type other sit on the left with fixed padding. Any other item goes
				// right only when its caption contains the shadowme_share string, and left
				// otherwise, with the wide padding on the side opposite the bubble.
				if(type.equalsIgnoreCase("other")) {
					((LinearLayout)innerPane.getParent()).setGravity(Gravity.LEFT);
					((LinearLayout)innerPane.getParent()).setPadding(20, 5, 10, 5);
					innerPane.setBackgroundResource(2130837616);
				} else {
					if (!caption.contains(context.getString(R.string.shadowme_share))) {
						((LinearLayout)innerPane.getParent()).setGravity(Gravity.LEFT);
						((LinearLayout)innerPane.getParent()).setPadding(20, 5, padding, 5);
						innerPane.setBackgroundResource(2130837617);
					}
					else {
						((LinearLayout)innerPane.getParent()).setGravity(Gravity.RIGHT);
						((LinearLayout)innerPane.getParent()).setPadding(padding, 5, 20, 5);
						innerPane.setBackgroundResource(R.drawable.shadowme_leader_bg);
					}
				}
				// The tag is rewritten on every bind so that a recycled view points at its new
				// row.
				cameraImage.setTag(new Integer(position));
				image.setTag(new Integer(position));
				if(type.equalsIgnoreCase("Media")) {
					tvCaption.setVisibility(View.GONE);
					cameraImage.setVisibility(View.GONE);
					imagePane.setVisibility(View.VISIBLE);
					tvText.setVisibility(View.GONE);
					tvAlert.setVisibility(View.GONE);
					
					Matrix m = getRotationMatrix(fileName);
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					// An inSampleSize of 4 decodes a quarter of each dimension: a 4000 by 3000
					// photo becomes 1000 by 750, a sixteenth of the pixels.
					bmOptions.inSampleSize = 4;
					Bitmap b = BitmapFactory.decodeFile(fileName, bmOptions);
					Bitmap b1 = null;
					// A missing or undecodable file clears the image view.
					if (b != null) {
						b1 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
						image.setLayoutParams(new FrameLayout.LayoutParams((int)(thumbWidth * 1.5), (int)(thumbWidth * 1.2)));
						image.setImageBitmap(b1);
					} else {
						image.setImageDrawable(null);
					}
					
					// The user's own items hide the member label; items from others show the
					// sender's name from the store.
					if (contact.equalsIgnoreCase(ownContact)) {
						tvMember.setVisibility(View.GONE);
					}
					else {
						tvMember.setVisibility(View.VISIBLE);
						tvMember.setText(memberName);
					}
					tvShare.setText(name);
					innerPane.setLayoutParams(new LinearLayout.LayoutParams( 
	                        LinearLayout.LayoutParams.WRAP_CONTENT, 
	                        LinearLayout.LayoutParams.WRAP_CONTENT));
				}				
				else if (type.equalsIgnoreCase("Audio")) {
					// Audio shows a fixed 100 by 100 voice icon, and its caption reads the yousent
					// or send string depending on who sent it.
					imagePane.setVisibility(View.GONE);
					tvAlert.setVisibility(View.GONE);
					cameraImage.setVisibility(View.VISIBLE);
					tvCaption.setVisibility(View.VISIBLE);
					tvText.setVisibility(View.VISIBLE);
					
					Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.shadowme_voice_icon);
					cameraImage.setLayoutParams(new LinearLayout.LayoutParams(100,100));
					cameraImage.setImageBitmap(b);
					
					tvText.setText(name);
					if (contact.equalsIgnoreCase(ownContact)) {
						tvCaption.setText(context.getResources().getString(R.string.shadowme_yousent));
						tvMember.setVisibility(View.GONE);
					}
					else {
						tvCaption.setText(context.getResources().getString(R.string.shadowme_send));
						tvMember.setVisibility(View.VISIBLE);
						tvMember.setText(memberName);
					}
					innerPane.setLayoutParams(new LinearLayout.LayoutParams(
	                        LinearLayout.LayoutParams.WRAP_CONTENT, 
	                        LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				else if(type.equalsIgnoreCase("other")) {
					// Items of type other show only the alert line, with the item's path field as
					// its text.
					imagePane.setVisibility(View.GONE);
					cameraImage.setVisibility(View.GONE);
					tvText.setVisibility(View.GONE);
					tvCaption.setVisibility(View.GONE);
					tvMember.setVisibility(View.GONE);
					tvAlert.setVisibility(View.VISIBLE);
					tvAlert.setText(fileName);
					innerPane.setLayoutParams(new LinearLayout.LayoutParams( 
                            LinearLayout.LayoutParams.WRAP_CONTENT, 
                            LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				else {
					// Any remaining type, including Checkin, shows the path as caption text. Only
					// Checkin also gets the location-pin icon.
					tvAlert.setVisibility(View.GONE);
					imagePane.setVisibility(View.GONE);
					tvText.setVisibility(View.VISIBLE);
					tvCaption.setVisibility(View.VISIBLE);
					if(type.equalsIgnoreCase("Checkin")) {
						Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.shadowme_locationpin);
						cameraImage.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
						cameraImage.setImageBitmap(b);
						cameraImage.setVisibility(View.VISIBLE);
					}
					else {
						cameraImage.setVisibility(View.GONE);
					}
					tvCaption.setText(item.getPath());					
					tvText.setText(name);
					if (contact.equalsIgnoreCase(ownContact)) {
						tvMember.setVisibility(View.GONE);
					}
					else {
						tvMember.setVisibility(View.VISIBLE);
						tvMember.setText(memberName);
					}
					if (item.getPath().length() < 20) {
						innerPane.setLayoutParams(new LinearLayout.LayoutParams( 
                                LinearLayout.LayoutParams.WRAP_CONTENT, 
                                LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					else {
						tvMember.setText(memberName);
						innerPane.setLayoutParams(new LinearLayout.LayoutParams( 
                                LinearLayout.LayoutParams.WRAP_CONTENT, 
                                LinearLayout.LayoutParams.WRAP_CONTENT));
					}
				}
				
				tvShare.setTypeface(UtilityManager.getFont(context, Typeface.NORMAL));
				tvText.setTypeface(UtilityManager.getFont(context, Typeface.NORMAL));
				tvMember.setTypeface(UtilityManager.getFont(context, Typeface.NORMAL));
				tvCaption.setTypeface(UtilityManager.getFont(context, Typeface.NORMAL));
				tvAlert.setTypeface(UtilityManager.getFont(context, Typeface.NORMAL));
				return convertView;
		} catch (Exception e) {
			// Any exception, such as a null type or caption, stops the bind early, and the row is
			// returned as far as it was filled.
			return convertView;
		}
	}

	@Override
	public void onClick(View view) {
		int position = ((Integer)view.getTag()).intValue();
		ShadowMeItem item = items.get(position);
		String fileName = item.getPath();
		// if it is an audio clip start it otherwise open the image
		// and location
		if (item.getType().contains("Checkin") || item.getType().equalsIgnoreCase("Checkin")) {
			openDetail(item, fileName);
		} else if (view.getId() == R.id.iv_camera) {
			if (fileName.contains("mp3") || fileName.contains("mp4") || fileName.contains("3gp")) {
				mediaPlayer = new MediaPlayer();
				try {
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					Uri curi = Uri.fromFile(new File(fileName));
					intent.setDataAndType(curi, "audio/*");
					context.startActivity(intent);
					AnalyticsHelper.trackEvent(context, "ShadowMe", "Play Audio Recording", "");
				}
				catch (Exception ex) {  
					ex.printStackTrace();
				}		
			}
			else {
				AnalyticsHelper.trackEvent(context, "ShadowMe Group", "Show image and map", "");
				openDetail(item, fileName);
			}
		} else if (view.getId() == R.id.iv_image){
			AnalyticsHelper.trackEvent(context, "ShadowMe Group", "Show image and map", "");
			openDetail(item, fileName);
		}
	}
	
	/**
	 * The receiving activity must read these extras under exactly these key names.
	 */
	private void openDetail(ShadowMeItem item, String fileName) {
		//Open a detail activity to show image and location
		Intent intent = new Intent(context, ShowImageActivity.class);
		intent.putExtra("ImagePath", fileName);
		intent.putExtra("Latitude", item.getLatitude());
		intent.putExtra("Longitude", item.getLongitude());
		intent.putExtra("Contact", item.getContact());
		intent.putExtra("GroupName", groupName);
		context.startActivity(intent);
		
	}
	
	/**
	 * If the EXIF data cannot be read, orientation stays 0, and that value is passed to
	 * getExifRotation unchanged.
	 */
	public Matrix getRotationMatrix(String fileName) {
		ExifInterface ei = null;
		int orientation = 0;
    	Matrix matrix = null;
    	try {
    		ei = new ExifInterface(fileName);
    		orientation = ei.getAttributeInt(
    				ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	int rotate = com.quasarix.commonutility.util.UtilityManager.getExifRotation(orientation);
    	matrix = new Matrix();
    	// postRotate turns about the origin. Bitmap.createBitmap shifts the transformed result
    	// back into its own bounds, so no translation is needed here.
    	matrix.postRotate(rotate);
    	return matrix;
	}
}
