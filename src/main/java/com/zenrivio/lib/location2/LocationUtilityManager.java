package com.zenrivio.lib.location2;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.quasarix.commonutility.logging.AppLog;
import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.lib.location.LocationRecord;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.lib.network.GatewayClient;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Manages the location services.
 * 
 */
public class LocationUtilityManager {

	static float cellLatitude;
	static float cellLongitude;
	// Coordinates filled in by the cell location lookup, used when no provider fix exists
	static float fallbackLatitude;
	static float fallbackLongitude;
	/**
	 * appContext, locationStore and locationKey are set by getLocation and
	 * getLocationWithFallback. saveLocation, LocationSaveTask and ServerLocationCallback read them
	 * later, so one of those two methods must run first.
	 */
	static Context appContext =null;
	/**
	 * Number of geocoder tries AddressLookupTask makes before it falls back to a coordinate
	 * string.
	 */
	static int maxAddressAttempts = 2;
	/**
	 * Shared between threads: the marker and save tasks read it when they run, not when they are
	 * created.
	 */
	static Location currentLocation =null;
	static DbAdapter locationStore=null;
	static String locationKey=null;
	private static MessageListener pendingCallback =null;
	/**
	 * Receives the server reply to the cell info request sent by updateLocationOnTimer.
	 */
	private final static MessageListener defaultCallback = new ServerLocationCallback();
	
	public LocationUtilityManager() {}

	/**
	 * Obtains an address for a location asynchronously.
	 *
	 * @param context
	 * @param latitude
	 * @param longitude
	 * @param listener
	 */
	public void fetchAddressAsync(
			final Context context,
			final double latitude,
			final double longitude,
			final MessageListener listener) {
		// The listener is called from the task's background thread, not the UI thread. It gets the
		// cached, geocoded or coordinate-string address.
		final AddressLookupTask task = new AddressLookupTask(
				this, context, latitude, longitude, listener);
		task.execute(new Void[0]);
	}

	public void fetchAddressViaTask(final Context context, final double latitude, final double longitude, final MessageListener callback) {
		new ReverseGeocodeTask(this, context, latitude, longitude, callback).execute(new Void[0]);
	}

	/**
	 * Returns a one-line address for the point, reading the cache first and caching whatever it
	 * builds. A null context yields the text "Invalid context" rather than null.
	 */
	public static String getAddressString(Context context, double LATITUDE,
			double LONGITIDE) {

		if (context == null) {
			return "Invalid context";
		} else {
			DbAdapter dbAdapter = DbAdapter.getInstance(context);
			String strAdd = dbAdapter.getCachedAddress(LATITUDE, LONGITIDE);
			if (strAdd != null) {
				FileLogger.logEvent(context, "StrAdd", "Cache Used!");
				return strAdd;
			} else {

				// Only the first geocoder result is used.
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				List<Address> addresses = null;
				strAdd = "";

				try {
					addresses = geocoder.getFromLocation(LATITUDE, LONGITIDE, 1);
					if (addresses != null && !addresses.isEmpty()) {
					String sublocality = null;
					String streetaddress = null;
					String postaladdress = null;
					String city = null;
					streetaddress = addresses.get(0).getThoroughfare();
					if(streetaddress==null)
						streetaddress = addresses.get(0).getFeatureName();
					sublocality = addresses.get(0).getSubLocality();
					city = addresses.get(0).getLocality();
					// A single space marks "no part yet". The checks below compare by reference
					// against this same literal, so they only see it while no part has been
					// assigned.
					postaladdress = " ";
					if(sublocality !=null){
						postaladdress = sublocality;
					}
					// Sublocality "A", street "B" and city "C" give "A, B, C". A city alone gives
					// "C".
					if((streetaddress!=null)&&(sublocality!=null)){
						postaladdress = postaladdress + ", " +streetaddress;	
					}else if((streetaddress!=null)&&(sublocality==null)){
						postaladdress = streetaddress;
					}
					if((city!=null)&&(postaladdress!=" ")){
						postaladdress = postaladdress + ", "+city;
					}else if((city!=null)&&(postaladdress==" ")){
						postaladdress = city;
					}
					// With no sublocality, street or city, the text falls back to country and
					// postal code, such as "Country- 12345".
					if(postaladdress==" "){
						postaladdress = addresses.get(0).getCountryName()+"- "+addresses.get(0).getPostalCode();
					}
					strAdd = postaladdress;

					dbAdapter.cacheAddress(LATITUDE, LONGITIDE, strAdd);
					FileLogger.logEvent(context, "getCompleteAddressString",
							"Address Added:::" + strAdd);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// Reached with "" after an IOException or when the geocoder finds no address. The
				// coordinate string is cached too, so later cache hits for the point return it. For
				// example, 12.5, 77.25 gives "Latitude: 12.5;Longitude: 77.25 ".
				if (strAdd.equalsIgnoreCase("")) {
					strAdd = "Latitude: " + LATITUDE + ";Longitude: " + LONGITIDE + " ";
					FileLogger.logEvent(context, "StrAdd", "StrAdd2: " + strAdd);
					dbAdapter.cacheAddress(LATITUDE, LONGITIDE, strAdd);
				}
				return strAdd;
			}
		}
	}

	/** 
	 * Fetches the User Location from the Location Provider.
	 * <p>
	 * This function will attempt to fetch the User's location
	 * information from the specified location provider and also from 
	 * local database. It will then compare the two locations, and if 
	 * found a better location, it saves the location to the database.
	 * Otherwise, based on time, will then request for sending
	 * Cell Info to MCC Server.
	 * <p>
	 * In case of all the Providers fail to get User's location, the last
	 * known location present in the Database or MCC Server location is 
	 * used.
	 *
	 * @param context The context.
	 * @param strLocProvider The location provider.
	 * @return LocationProvider The updated location information.
	 */
	public static LocationProvider getLocation(final Context context, final String strLocProvider) {
	    try{

		    //Clear the current location
		    currentLocation = null;
		    // These statics must be set before saveLocation, LocationSaveTask or the server reply
		    // run.
		    appContext = context;
		    locationStore=DbAdapter.getInstance(context);
		    locationKey=locationStore.getMyPhoneNumber();
	        
            LocationProvider lp = new LocationProvider();
            Location gpsLoc = null;
            Location netLoc = null;
            // netlocation is the second provider: network when GPS is requested, otherwise GPS.
            String netlocation = LocationManager.GPS_PROVIDER;
        
            if (strLocProvider.equals(LocationManager.GPS_PROVIDER)) {
                netlocation = LocationManager.NETWORK_PROVIDER;
            }

            // This local shadows the static locationKey; both hold the same number.
            String locationKey = locationStore.getMyPhoneNumber();
            LocationManager locmgr;
            LocationInfo storedLocation;
            if (context != null) {
                locmgr = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);

                boolean gps_enabled = locmgr.isProviderEnabled(strLocProvider);
    
                boolean net_enabled = locmgr.isProviderEnabled(netlocation);

                if (gps_enabled == true) {

                    gpsLoc = locmgr
                            .getLastKnownLocation(strLocProvider);
                            
                    // Provisional; the isBetterLocation choice below overwrites it.
                    currentLocation = gpsLoc;
                    FileLogger.logEvent(context, "getLocation", "Location retreived in gpsLoc.");
                    
                    AppLogger.info("LocationUtilityManager", strLocProvider
                            + " location enabled");

                }
            
				if (net_enabled == true) {
                    netLoc = locmgr
                            .getLastKnownLocation(netlocation);

                    if (currentLocation == null) {
                        FileLogger.logEvent(context, "getLocation", "Location retreived in netLoc.");
                    	currentLocation = netLoc;
                    }
                    AppLogger.info("LocationUtilityManager", netlocation
                            + " location enabled");
                }

                // Last location stored in the database.
                storedLocation = locationStore.getMemberLocation(locationKey);

                /* Get Better Location based on GPS Fix */
                if (isBetterLocation(gpsLoc, netLoc)) {
                	// When netLoc is null, gpsLoc wins even if it is null too. When only gpsLoc is
                	// null, the comparison returns false and netLoc is used.
                	FileLogger.logEvent(context, "getLocation", "isBetter(gpsLoc, netLoc) = gps");
                    currentLocation = gpsLoc;
                }
                else {
                	FileLogger.logEvent(context, "getLocation", "isBetter(gpsLoc, netLoc) = net");
                	currentLocation = netLoc;
                }

                // isBetterThanStored returns true for a null stored row, so storedLocation is
                // non-null inside this block.
                if (!isBetterThanStored(currentLocation, storedLocation)) {

                	// Age of the stored row in ms, in either direction. 2 * 60 * 1000 = 120000 ms,
                	// two minutes. An older row triggers a server request instead of being reused.
                	long getLocATime = Math.abs(storedLocation.getTimestamp() - System.currentTimeMillis());
                	if ((getLocATime) > (2 * 60 * 1000)) {
                		//if location is 2 minutes old
                		LocationUtilityManager.updateLocationOnTimer(context);
                		FileLogger.logEvent(context, "MCC", "getLocationOnTimerCall");
                    } else {
                        try {
                        	FileLogger.logEvent(context, "getLocation", "!isBetter(location, currentBestLocation)");
                        	FileLogger.logEvent(context, "getLocation", String.valueOf(Math.abs(storedLocation.getTimestamp() - System.currentTimeMillis())));
                            // Replaces the fix with the stored row but stamps the current time.
                            // The age check before saving then sees it as fresh and saves it
                            // again.
                            currentLocation.setLatitude(Double.valueOf(storedLocation.getLatitude()));
                            currentLocation.setLongitude(Double.valueOf(storedLocation.getLongitude()));
                            currentLocation.setAccuracy(Float.valueOf(storedLocation.getAccuracy()));
                            currentLocation.setProvider(storedLocation.getProvider());
                            currentLocation.setTime(System.currentTimeMillis());
                            
                            FileLogger.logEvent(context, "getLocation", "1loc:"+storedLocation.getLatitude()+"1long:"+storedLocation.getLongitude());

							lp.setLocation(currentLocation);
							
							// Resolves and caches the address for currentLocation on a separate
							// thread.
							LocationMarkerTask locationTask = new LocationMarkerTask(context);
							Thread locationTaskTread = new Thread(locationTask);
							locationTaskTread.start();

						} catch (Exception e) {
						}
                    }
                }

                if (currentLocation != null) {
                	lp.setLocation(currentLocation);
                	FileLogger.logEvent(context, "getLocation", "if (location != null) : Initial");
                }else{
                	FileLogger.logEvent(context, "getLocation", "if (location != null) -> else");
                	LocationInfo lastKnowLocFromDb = null;
                	if(locationKey != null){
                		lastKnowLocFromDb =  locationStore.getMemberLocation(locationStore
								.getMyPhoneNumber());
					}
					if (lastKnowLocFromDb == null) {
	                	// No fix and no stored row: return null without saving or asking the
	                	// server.
	                	return null;
	                }
					else{
						try {
	                		FileLogger.logEvent(context, "getLocation", "if(lastKnowLocFromDb == null) -> try");
							String lati = lastKnowLocFromDb.getLatitude();
							String longi = lastKnowLocFromDb.getLongitude();
							Double latitude = Double.parseDouble(lati);
							Double longitude = Double.parseDouble(longi);
							// A new Location has time 0. The age check below therefore fails for
							// it, and a server request follows instead of a save.
							currentLocation = new Location("");
							currentLocation.setLatitude(latitude);
							currentLocation.setLongitude(longitude);
							lp.setLocation(currentLocation);
							FileLogger.logEvent(context, "getLocation", "Location.getProvider()" + currentLocation.getProvider());
							FileLogger.logEvent(context, "getLocation", "2loc:"+lati+"2long:"+longi);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
	                }
	                
                }

                /* Save location to database */

                long currentTimeInMilli = System.currentTimeMillis();

				// Only fixes within two minutes of now, ahead or behind, are saved. Anything else
				// asks the server using cell info.
				if (currentLocation != null && Math.abs(currentLocation.getTime()- currentTimeInMilli) < (2 * 60 * 1000)) {
					//if location is less 2 minutes old
					FileLogger.logEvent(context, "getLocation", "if (location != null) : Second");
					saveLocation(currentLocation);
				} else {
					FileLogger.logEvent(context, "MCC_MNC", "Location not retreived in getLocation - 1.");
					// Need to fetch from Server. . . 
					updateLocationOnTimer(context);
				}
                return lp;
            }
	    
        
	    }catch (Exception e){
			e.printStackTrace();
			FileLogger.logEvent(context, "MCC_MNC", "Location not retreived in getLocation - 2.");
			updateLocationOnTimer(context);
			return null;
		}
		// Reached only when context is null.
		return null;
	}


	/**
	 * Like getLocation, but it reuses the stored row with its own time, fills gaps from a blocking
	 * cell lookup, and saves any fix regardless of age. It does not clear currentLocation first.
	 */
	public static LocationProvider getLocationWithFallback(final Context context, final String strLocProvider) {
		try {
	    appContext = context;
	    locationStore=DbAdapter.getInstance(context);
	    locationKey=locationStore.getMyPhoneNumber();

	    LocationProvider lp = new LocationProvider();
	    Location gpsLoc = null;
	    Location netLoc = null;
        String netlocation = LocationManager.GPS_PROVIDER;
        
        if (strLocProvider.equals(LocationManager.GPS_PROVIDER)) {
            netlocation = LocationManager.NETWORK_PROVIDER;
        }

		String locationKey = locationStore.getMyPhoneNumber();
        if (context == null) {

        }
        else{
        	LocationManager locmgr = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

            boolean gps_enabled = locmgr.isProviderEnabled(strLocProvider);
            boolean net_enabled = locmgr.isProviderEnabled(netlocation);

			if (gps_enabled == true) {
                gpsLoc = locmgr.getLastKnownLocation(strLocProvider);
                currentLocation = gpsLoc;
                AppLogger.info("LocationUtilityManager", strLocProvider + " location enabled");
            }

			if (net_enabled == true) {
			    netLoc = locmgr.getLastKnownLocation(netlocation);
                if (currentLocation == null){
                	currentLocation = netLoc;
                }
                AppLogger.info("LocationUtilityManager", netlocation + " location enabled");
            }
			
		   LocationInfo storedLocation = locationStore.getMemberLocation(locationKey);

            /* Get Better Location based on GPS Fix */
            if (isBetterLocation(gpsLoc, netLoc)) {
                currentLocation = gpsLoc;
            } else {
                currentLocation = netLoc;
            }

            // Applied only when both the fix and the stored row exist. The stored time is kept,
            // unlike getLocation.
            if (!isBetterThanStored(currentLocation, storedLocation)) {

            	try{
            	if(currentLocation != null  && storedLocation != null){
	            	currentLocation.setLatitude(Double.valueOf(storedLocation.getLatitude()));
	            	currentLocation.setLongitude(Double.valueOf(storedLocation.getLongitude()));
	            	currentLocation.setAccuracy(Float.valueOf(storedLocation.getAccuracy()));
	            	currentLocation.setProvider(storedLocation.getProvider());
	            	currentLocation.setTime(storedLocation.getTimestamp());
	
	            	lp.setLocation(currentLocation);
					
	            	// Resolves the address and writes currentLocation to the store on another
	            	// thread.
	            	LocationSaveTask locationSaveTask = new LocationSaveTask(context);
					Thread locationSaveTaskTread = new Thread(locationSaveTask);
					locationSaveTaskTread.start();
            	} }catch(Exception e){
            		
            	}
            }

			if (currentLocation != null) {
                lp.setLocation(currentLocation);
            } else {
                LocationInfo lastKnowLocFromDb = null;
                if(locationKey != null){
            		lastKnowLocFromDb =  locationStore.getMemberLocation(locationStore.getMyPhoneNumber());
            	}
				if (lastKnowLocFromDb == null) {
             	   // The cell lookup runs only when there is no stored row at all.
             	   TelephonyManager tel1 = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
             	   // Only a GSM cell has an id and area code to look up; on a CDMA network the lookup is skipped.
             	   if (tel1.getCellLocation() instanceof GsmCellLocation) {
             	   GsmCellLocation location1 = (GsmCellLocation) tel1.getCellLocation();
             	   int cid1 = location1.getCid();
             	   int lac1 = location1.getLac();
             	   // get() blocks this thread until the task finishes, so the fallback fields are
             	   // read afterwards.
             	   new CellLocationTask(new LocationUtilityManager(),cid1, lac1).execute(new Void[0]).get();
             	   }
                }
				try {
					// 0.0 in either field counts as unset. The fields are static, so a value from
					// an earlier lookup is used even when no lookup ran in this call. A position in
					// the stored row found above is used in its place, with its own time.
					if(fallbackLatitude !=0.0 && fallbackLongitude !=0.0){
						currentLocation = new Location("");
						currentLocation.setLatitude(fallbackLatitude);
						currentLocation.setLongitude(fallbackLongitude);
	                	lp.setLocation(currentLocation);
					}
					if (lastKnowLocFromDb != null && lastKnowLocFromDb.getLatitude() != null) {
						currentLocation = new Location("");
						currentLocation.setLatitude(Double.parseDouble(lastKnowLocFromDb.getLatitude()));
						currentLocation.setLongitude(Double.parseDouble(lastKnowLocFromDb.getLongitude()));
						currentLocation.setTime(lastKnowLocFromDb.getTimestamp());
						lp.setLocation(currentLocation);
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
            }
			

			// Unlike getLocation, no age check guards this save.
			if(currentLocation!=null){
				saveLocation(currentLocation);
			}
			
            return lp;
        	}
	    } catch (Exception e) {
			AppLog.error("LocationUtilityManager","LocationUtilityManager: getLocation ERROR: "+e.toString());
			return null;
		}
		// Reached only when context is null.
		return null;
	}

	/**
	 * Writes a fixed binary header with DataOutputStream: big-endian numbers, and writeUTF strings
	 * with a two-byte length prefix. Only w and h vary; a reader must expect exactly this field
	 * order.
	 */
	static void writeHeader(OutputStream out, int w, int h) throws IOException {
        DataOutputStream dos = new DataOutputStream(out);
        dos.writeShort((short) 0x15);   //version
        dos.writeLong(0);      //id
        dos.writeUTF("en");     //country
        dos.writeUTF("Android"); //provider
        dos.writeUTF("1.0");    //version
        dos.writeUTF("Web");    //address
        /*image*/
        dos.writeByte(27);
        dos.writeInt(0);    //imageType
        dos.writeInt(0);    //fullsize
        dos.writeInt(3);    //lines
        dos.writeUTF("");   //simapleImage
        dos.writeInt(w);
        dos.writeInt(h);
        /*end image*/
        dos.writeInt(0);    //screenWidth
        dos.writeInt(0);    //screenHeight
        dos.writeInt(0);                //cellTowers
        dos.writeInt(0);                //mobileCountryCode
        dos.writeInt(0);    //mobileNetworkCode
        dos.writeInt(0);    //locationAreaCode

        // Flushed but not closed, since closing the wrapper would close the caller's stream.
        dos.flush();
    }

	/**
	 * All values are stored as strings under the phone number key. This uses appContext, so a
	 * getLocation method must have run first. Any exception is swallowed and nothing is saved.
	 */
	private static void saveLocation(Location location){

		try {
			LocationRecord lobj = new LocationRecord();
			lobj.setLatitude(String.valueOf(location.getLatitude()));
			lobj.setLongitude(String.valueOf(location.getLongitude()));
			lobj.setAccuracy(String.valueOf(location.getAccuracy()));
			lobj.setTimestamp(String.valueOf(location.getTime()));
			DbAdapter locationStore2 = DbAdapter.getInstance(appContext);
			String memberKey = locationStore2.getMyPhoneNumber();
			lobj.setSenderNo(memberKey);
			locationStore2.updateMemberLocationFromServer(memberKey, lobj);
		} catch (Exception e) {}
	}



	/**
	 * Returns null when no fix is found or anything throws.
	 */
	public static String getAddressFromProvider(final Context context, final String strLocProvider) {
		try {
			LocationProvider lp = getLocationWithFallback(context, strLocProvider);
			if (lp != null){
				if (lp.getLocation() != null){

					return getAddressString(context,lp.getLocation().getLatitude(),lp.getLocation().getLongitude());
				}
			}
		}catch(Exception e){
		}
		return null;
	}
	
	/** Determines whether one Location reading is better than the current Location fix.
	 *
	 * @param location  The new Location that you want to evaluate
	 * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	 */
	public static boolean isBetterLocation(Location location, Location currentBestLocation) {
	    // A fix 150 s newer wins outright, and one 150 s older loses outright. Within two minutes,
	    // a lower accuracy value wins. A newer fix wins unless it is less accurate, or if it comes
	    // from the same provider and is at most 200 m less accurate. Any exception yields false.
	    try{
		    if (currentBestLocation == null) {
		        // A new location is always better than no location
				return true;
		    }
	
		    // Check whether the new location fix is newer or older
		    long timeDelta = location.getTime() - currentBestLocation.getTime();
		    boolean isFrom2Minutes = timeDelta > 120000L;
		    boolean isSignificantlyOlder = timeDelta < -120000L;
		    boolean isNewer = timeDelta > 0;
	
		    // If it's been more than two minutes since the current location, use the new location
		    if (isFrom2Minutes) {
	            return true;
		    } else if (isSignificantlyOlder) {
	            return false;
	        }
	
		    // Check whether the new location fix is more or less accurate
		    int accuracyDelta = (int) (location.getAccuracy() - Float.valueOf(currentBestLocation.getAccuracy()));
		    // The difference is truncated to int, so 10.7 against 10.2 gives 0 and counts as
		    // neither more nor less accurate.
		    boolean isLessAccurate = accuracyDelta > 0;
		    boolean isMoreAccurate = accuracyDelta < 0;
		    boolean isSignificantlyLessAccurate = accuracyDelta > 200;
	
		    // Check if the old and new location are from the same provider
		    boolean isFromSameProvider = stringsEqual(location.getProvider(), currentBestLocation.getProvider());
	
		    // Determine location quality using a combination of timeliness and accuracy
		    if (isMoreAccurate) {
	            return true;
	        } else if (isNewer && !isLessAccurate) {
	            return true;
	        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
	            return true;
	        }
	        return false;
	    }catch (Exception e){
	        return false;
	    }
	}

    /** Determines whether one Location reading is better than the current Location fix.
    *
    * @param location  The new Location that you want to evaluate
    * @param currentBestLocation  The current Location fix, to which you want to compare the new one
    */
    public static boolean isBetterThanStored(Location location, LocationInfo currentBestLocation) {
        // Same rules as isBetterLocation, applied against a stored row; a null row counts as
        // worse.
        try{
            if (currentBestLocation == null) {
                // A new location is always better than no location
                return true;
            }

            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTimestamp();
            boolean isFrom2Minutes = timeDelta > 120000L;
            boolean isSignificantlyOlder = timeDelta < -120000L;
            boolean isNewer = timeDelta > 0;

            // If it's been more than two minutes since the current location, use the new location
            if (isFrom2Minutes) {
                return true;
            } else if (isSignificantlyOlder) {
                return false;
            }

            // Check whether the new location fix is more or less accurate
            int accuracyDelta = (int) (location.getAccuracy() - Float.valueOf(currentBestLocation.getAccuracy()));
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;

            // Check if the old and new location are from the same provider
            boolean isFromSameProvider = stringsEqual(location.getProvider(), currentBestLocation.getProvider());

            // Determine location quality using a combination of timeliness and accuracy
            if (isMoreAccurate) {
                return true;
            } else if (isNewer && !isLessAccurate) {
                return true;
            } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                return true;
            }
            return false;
        }catch (Exception e){
            return false;
        }
    }

    /** Checks two strings for equality. */
    private static boolean stringsEqual(String a, String b) {
        // Two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }


	/**
     * Updates current location with data received from timer. 
     * 
     * @param ctx  The calling context
     */
    public static void updateLocationOnTimer(final Context ctx){
    	// Set the pendingCallback as Default Callback.
    	pendingCallback = defaultCallback;
    	
    	FileLogger.logEvent(ctx, "MCC_MNC", "Entering GetLocationOnTimerCall");
    	
		UtilityManager.initTelephony(ctx);

		int mcc = UtilityManager.getMcc();
		int mnc = UtilityManager.getMnc();

		int cid = UtilityManager.getCid();
		int lac = UtilityManager.getLac();

		// Request location from server using the cell info.
		JSONObject model = MessageBuilder.buildCellInfo(mcc,
				mnc, cid, lac, DbAdapter.getInstance(ctx).getMyPhoneNumber());
		final GatewayClient gatewayClient = new GatewayClient(ctx);
		//Logging of MCC, MNC and LAC
		FileLogger.logEvent(ctx, "MCC_MNC", "MCC: "+mcc+"MNC: "+mnc+"CELL-ID: "+cid+"LAC: "+lac);
		// The reply goes to defaultCallback, which stores the returned position and broadcasts a
		// marker update.
		gatewayClient.deleteItem(model, defaultCallback);
		FileLogger.logEvent(ctx, "MCC_MNC", "Exiting GetLocationOnTimerCall");
    }

    /**
     * The time is not copied. A null inner Location gives an empty LocationInfo.
     */
    public static LocationInfo toLocationInfo(LocationProvider location) {
        LocationInfo locationInfo = new LocationInfo();

        Location mLocation = location.getLocation();
        if (mLocation != null) {
            locationInfo.setLatitude(String.valueOf(mLocation.getLatitude()));
            locationInfo.setLongitude(String.valueOf(mLocation.getLongitude()));
            locationInfo.setAccuracy(String.valueOf(mLocation.getAccuracy()));
            locationInfo.setProvider(mLocation.getProvider());

        }

        return locationInfo;
    }
    
    /**
     * Unlike getAddressString, this neither reads nor fills the cache. Here the sublocality, not
     * the street, falls back to the feature name. On IOException or no geocoder result it returns
     * "lat - long" from the stored strings.
     */
    public static String getAddressFromStoredLocation(final Context context){
    	LocationHelper lcHelper = new LocationHelper();  
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> address = null;
        LocationInfo lObject = new LocationInfo();
        lObject = DbAdapter.getInstance(context).getMemberLocation(DbAdapter.getInstance(context).getMyPhoneNumber());
        String strAdd = null;
        double LATITUDE= Double.parseDouble(lObject.getLatitude());
        double LONGITIDE= Double.parseDouble(lObject.getLongitude());
		try {
			address = geocoder.getFromLocation(LATITUDE, LONGITIDE, 1);

		} catch (IOException e1) {
			e1.printStackTrace();
			return (lObject.getLatitude()+ " - "+lObject.getLongitude());
		}
		if (address == null || address.isEmpty()) {
			return (lObject.getLatitude()+ " - "+lObject.getLongitude());
		}
		String sublocality = null;
		String streetaddress = null;
		String postaladdress = null;
		String city = null;
		sublocality = address.get(0).getSubLocality();
		if(sublocality==null)
			sublocality = address.get(0).getFeatureName();
		streetaddress = address.get(0).getThoroughfare();
		city = address.get(0).getLocality();
		postaladdress = " ";
		if(sublocality !=null){
			postaladdress = sublocality;
		}
		if((streetaddress!=null)&&(sublocality!=null)){
			postaladdress = postaladdress + ", " +streetaddress;	
		}else if((streetaddress!=null)&&(sublocality==null)){
			postaladdress = streetaddress;
		}
		if((city!=null)&&(postaladdress!=" ")){
			postaladdress = postaladdress + ", "+city;
		}else if((city!=null)&&(postaladdress==" ")){
			postaladdress = city;
		}
		if(postaladdress==" "){
			postaladdress = address.get(0).getCountryName()+"- "+address.get(0).getPostalCode();
		}
		strAdd = postaladdress;
		return strAdd;
    }
}
