/*
 * Handles the member-location reply that RefreshGeoFencesTask requests. It parses the body as a
 * JSON array of arrays and stores each record that LocationRecord.parseFromArray accepts through
 * DbAdapter.updateMemberLocationFromServer. It then broadcasts an intent named from the package
 * name plus ".UpdateMarker", carrying the group id. A body that does not parse as a JSON array is
 * caught by the outer handler, so nothing is stored or broadcast.
 */
package com.zenrivio.lib.network;

import android.content.Intent;

import com.zenrivio.lib.location.LocationRecord;
import org.json.JSONArray;
import org.json.JSONException;

class RefreshGeoFencesHandler implements LocationCallback {
	
	final RefreshGeoFencesTask task;
	
	RefreshGeoFencesHandler(RefreshGeoFencesTask task){
		this.task = task;
	}
	
	@Override
	public void onResponse(String dataToSend) {
		try 
		{
			JSONArray locationRecordData = new JSONArray(dataToSend);
			if (dataToSend != null) 
			{
				for (int tracker = 0; tracker <= locationRecordData.length(); ++tracker) 
				{
					try
					{
						JSONArray current = (JSONArray) locationRecordData.get(tracker);
						LocationRecord record = new LocationRecord();
						// Only records that parseFromArray accepts are stored. A JSONException for one
						// element is printed and the loop continues.
						if (record.parseFromArray(current))
						{
							this.task.dataStore.updateMemberLocationFromServer(record.getSenderNo(), record);
						}
							
					} catch (JSONException error) 
					{
						error.printStackTrace();
					}

				}
				
				Intent broadCastIntent = new Intent(this.task.gateway.context.getPackageName()+".UpdateMarker");
	        	broadCastIntent.putExtra( "GroupId",this.task.groupId);
	        	this.task.gateway.context.sendBroadcast(broadCastIntent); 
				

			}
		} catch (Exception error)
		{
			error.printStackTrace();
		}
	}

}
