/*
 * Static helpers that read device, network and app state and act on it. They cover telephony
 * identifiers, connectivity and network generation, dial codes and phone-number normalization
 * driven by the R.array.CountryCodes resource, a server time offset kept in shared preferences,
 * fonts, invite sharing, version reporting, and starting location updates or contact sync.
 * initTelephony caches telephony values in static fields that the four telephony getters read
 * later. getDialCode and getFont also write public static fields that other code can read. Phone
 * normalization depends on the profile that saveUserProfile stores through AppPreferences.
 */
package com.zenrivio.lib.location2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.lib.services.LocationUpdateService;
import com.zenrivio.mps_services_lib.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UtilityManager 
{
	/**
	 * Each getFont call of the matching type overwrites this field; it is null until then.
	 */
	public static Typeface fontRegular = null;
	public static Typeface fontLight = null;
	/**
	 * getDialCode sets this only when a country matches; otherwise it keeps its earlier value.
	 */
	public static String countryName = null;

	private static String logTag="lib.common";
	/**
	 * Only its length of ten characters is used: normalizePhoneNumber compares number lengths
	 * against it when no contact number is stored.
	 */
	private static String defaultPhone="9988776655";



	private static TelephonyManager telephony=null;
	private static String networkOperator=null;
	private static GsmCellLocation cellLocation=null;

	/**
	 * Labels returned by getNetworkGeneration.
	 */
	private static String unknownNetwork="Unknown";
	private static String wifiLabel="Wifi";
	private static String label2G="2G";
	private static String label3G="3G";
	private static String label4G="4G";


	/**
	 * Must run before getMcc, getMnc, getCid and getLac, which read these cached values and never
	 * refresh them. If the cell location is not a GsmCellLocation, cellLocation is null and
	 * getCid and getLac return -1.
	 */
	public static void initTelephony(Context context)
	{
		telephony=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		networkOperator=telephony.getNetworkOperator();
		Object location=telephony.getCellLocation();
		cellLocation=location instanceof GsmCellLocation?(GsmCellLocation)location:null;
	}

	public static int getMcc()
	{
		int mcc=-1;
		String	string=new String();
		try 
		{
			// The network operator string is the MCC followed by the MNC, so "40445" gives MCC 404
			// here and MNC 45 in getMnc. A null string, or one of three characters or fewer,
			// leaves -1; non-digits throw, are caught, and also give -1.
			if(networkOperator !=null &&networkOperator.length() > 3)
			{
				mcc=Integer.parseInt(networkOperator.substring(0,3));
			}

		} catch (Exception exception)
		{
			exception.printStackTrace();
			AppLogger.debug("UtilityManager", "LocationManager: Get MCC Error: " + exception.toString());

		}
		return mcc;
	}

	public static int getMnc()
	{
		int mnc=-1;
		String	string=new String();
		try 
		{
			if(networkOperator !=null && networkOperator.length() > 3)
			{
				mnc=Integer.parseInt(networkOperator.substring(3));
			}

		} catch (Exception exception) 
		{
			exception.printStackTrace();
			AppLogger.debug("UtilityManager", "LocationManager: Get MNC Error: " + exception.toString());
		}
		return mnc;
	}

	public static int getCid()
	{
		int cid=-1;
		try 
		{
			// A null cellLocation throws here and is caught, so -1 is returned after the error is
			// logged.
			cid=cellLocation.getCid();
		} catch (Exception exception)
		{
			exception.printStackTrace();
			AppLogger.debug("UtilityManager", "LocationManager: Get CID Error: " + exception.toString());
		}
		return cid;
	}

	public static int getLac()
	{
		int lac=-1;
		try 
		{
			lac=cellLocation.getLac();
		} catch (Exception exception)
		{
			exception.printStackTrace();
			AppLogger.debug("UtilityManager", "LocationManager: Get LAC Error: " + exception.toString());
		}
		return lac;
	}

	public static boolean isOnline(Context context) 
	{
		AppLogger.error("UtilityManager", "UtilityManager: isOnline Called");
		boolean isOnline;
		try 
		{
			// A missing service, no active network, an unconnected state or any exception yields
			// false; only an active network that reports isConnected gives true.
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connMgr == null)
			{
				isOnline = false;
			}
			else
			{
				NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
				if (netInfo == null)
				{
					isOnline = false;
				}
				else 
				{
					AppLogger.info("Connected state", netInfo.getState().toString());

					if(netInfo.isConnected()) 
					{ 
						AppLogger.info("Connected", "" + netInfo.toString());
						isOnline = true;
					} 
					else 
					{ 
						isOnline = false; 
					}
				}
			}
		} 
		catch (Exception exception)
		{
			exception.printStackTrace();
			AppLogger.debug("UtilityManager", "UtilityManager: isOnline ERROR: " + exception.toString());
			isOnline= false;
		}
		return isOnline;
	}

	@SuppressLint("DefaultLocale")
	public static String getDialCode(Context context)
	{

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String strNetCountry = tm.getSimCountryIso();
		strNetCountry=strNetCountry.toUpperCase();
		String dialCode=new String();
		// Each entry is cut to end two characters after its last comma, which keeps the name, dial
		// code and two-letter code. Field 2 is then compared case-insensitively with the SIM
		// country ISO. For an entry "Examplia,99,EX 00" the cut gives "Examplia,99,EX", so a SIM
		// ISO of "ex" returns "99" and sets countryName to "Examplia". With no match the result is
		// an empty string.
		String[] arrDialCodes = context.getResources().getStringArray(R.array.CountryCodes);
		String[] array=new String[arrDialCodes.length];
		for(int i=0;i < arrDialCodes.length;i++)
		{
			array[i]=arrDialCodes[i].substring(0,arrDialCodes[i].lastIndexOf(",")+3);
			arrDialCodes[i]=array[i];	   
		}

		for(int i=0;i < arrDialCodes.length;i++)
		{
			String[] tempArr = arrDialCodes[i].split(",");
			if(tempArr[2].trim().equalsIgnoreCase(strNetCountry.trim()))
			{
				dialCode=tempArr[1];
				countryName=tempArr[0];
				break;
			}
		}
		return dialCode;
	}

	public static long getServerTime(Context applicationContext) 
	{
		// The stored servertimestamp is an offset added to the device clock and defaults to 0.
		// With an offset of 5000 and a device clock of 1000000 this returns 1005000.
		return applicationContext.getSharedPreferences(
				"getewayprefs",
				Context.MODE_PRIVATE).getLong(
						"servertimestamp",0)+System.currentTimeMillis();
	}

	public static long getClockSkew(Context applicationContext,long deviceTime) 
	{
		// Subtracts the same stored offset from the given device time, so 1000000 minus 5000 gives
		// 995000; with nothing stored the time comes back unchanged.
		return deviceTime-applicationContext.getSharedPreferences(
				"getewayprefs",
				Context.MODE_PRIVATE).getLong(
						"servertimestamp",0);
	}

	public static Typeface getFont(Context context,int type)
	{
		// Type 0 loads the regular face and any other value loads the light one; each call reads
		// the asset again and replaces the matching static field.
		if (type == 0){
			fontRegular = Typeface.createFromAsset(context.getAssets(),"fonts/intelclearrg.ttf");
			return fontRegular;
		}else
		{
			fontLight = Typeface.createFromAsset(context.getAssets(),"fonts/intelclearlt.ttf");
			return fontLight;
		}

	}

	/**
	 * Normalize the phone number to international form without a leading "+".
	 * The countryCode argument is replaced by the stored country code.
	 */
	public static String normalizePhoneNumber(Context context,String strSinglePhone, String countryCode){

		// When no contact number is stored, defaultPhone supplies the length used in the
		// same-length test below.
		String deviceMobileNumber= AppPreferences.getInstance(context).getContactNumberOnly()==null?defaultPhone:AppPreferences.getInstance(context).getContactNumberOnly();
		String tempCountryCode= AppPreferences.getInstance(context).getCountryCode();
		// Falls back to "91" when no code is stored; the trimmed value is both the map key and the
		// prefix added below.
		countryCode=tempCountryCode!=null?(tempCountryCode.trim()):"91";

		String[] arrDialCodes = context.getResources().getStringArray(R.array.CountryCodes);
		HashMap<String, String> mapDialCodes =new HashMap<String, String>();
		// Builds a map from dial code to its space-separated international prefixes. The key is
		// field 1 of the text before the last comma, and the value is whatever follows the two
		// characters after that comma. Entries sharing a dial code overwrite each other, so the
		// last one in the array wins. For "Examplia,99,EX 00 +99" the key is "99" and the value is
		// "00 +99".
		for(int i = 0; i < arrDialCodes.length; i++)
		{
			arrDialCodes[i]=arrDialCodes[i].trim();
			String[] arrDialIndex = arrDialCodes[i].substring(0,arrDialCodes[i].lastIndexOf(",")).split(",");
			String dialIidexValue = arrDialCodes[i].substring(arrDialCodes[i].lastIndexOf(",")+3, arrDialCodes[i].length());
			mapDialCodes.put(arrDialIndex[1], dialIidexValue.trim());
			arrDialIndex=null;
		}
		arrDialCodes=null;
		String strPrefixedValues = mapDialCodes.get(countryCode.trim());
		mapDialCodes=null;
		// A country code absent from the map skips every rule, and the number is returned
		// unchanged.
		if(strPrefixedValues !=null)
		{
			String[] strIntPrefixes = strPrefixedValues.split(" ");
			// The first matching international prefix is stripped and the rest is returned as it
			// stands. With prefixes "00 +99", "0099123" becomes "99123"; no code is added because
			// the digits after an international prefix already begin with one.
			for(String strIntPrefix:strIntPrefixes)
			{
				if(strSinglePhone.startsWith(strIntPrefix))
				{
					strSinglePhone=strSinglePhone.substring(strIntPrefix.length(),strSinglePhone.length());
					return strSinglePhone;
				}
			}
			strIntPrefixes=null;
			// A leading "+" is dropped; this runs only when no listed prefix matched.
			if(strSinglePhone.startsWith("+"))
			{strSinglePhone=strSinglePhone.substring(1, strSinglePhone.length());
			return strSinglePhone;
			}else if(deviceMobileNumber.length()==strSinglePhone.length())
			{
				strSinglePhone=countryCode+""+strSinglePhone;
				return strSinglePhone;
			}
			else if(countryCode.equals("91") || countryCode.equals("93") 
					|| countryCode.equals("213") || countryCode.equals("54")
					|| countryCode.equals("374") || countryCode.equals("61") 
					|| countryCode.equals("43") || countryCode.equals("994") 
					|| countryCode.equals("880") || countryCode.equals("32") 
					|| countryCode.equals("591") || countryCode.equals("55") 
					|| countryCode.equals("359") || countryCode.equals("855") 
					|| countryCode.equals("56") || countryCode.equals("86") 
					|| countryCode.equals("57") || countryCode.equals("385") 
					|| countryCode.equals("53") || countryCode.equals("593") 
					|| countryCode.equals("20") || countryCode.equals("358") 
					|| countryCode.equals("33") || countryCode.equals("995") 
					|| countryCode.equals("49") || countryCode.equals("23") 
					|| countryCode.equals("62") || countryCode.equals("98") 
					|| countryCode.equals("353") || countryCode.equals("972") 
					|| countryCode.equals("81") || countryCode.equals("962") 
					|| countryCode.equals("254") || countryCode.equals("996") 
					|| countryCode.equals("856") || countryCode.equals("961") 
					|| countryCode.equals("218") || countryCode.equals("389") 
					|| countryCode.equals("60") || countryCode.equals("373") 
					|| countryCode.equals("976") || countryCode.equals("382") 
					|| countryCode.equals("95") || countryCode.equals("31") 
					|| countryCode.equals("234") || countryCode.equals("92") 
					|| countryCode.equals("595") || countryCode.equals("51") 
					|| countryCode.equals("63") || countryCode.equals("40") 
					|| countryCode.equals("966") || countryCode.equals("381") 
					|| countryCode.equals("421") || countryCode.equals("82") 
					|| countryCode.equals("94") || countryCode.equals("46") 
					|| countryCode.equals("963") || countryCode.equals("41") 
					|| countryCode.equals("886") || countryCode.equals("255") 
					|| countryCode.equals("66") || countryCode.equals("90") 
					|| countryCode.equals("256") || countryCode.equals("380") 
					|| countryCode.equals("971") || countryCode.equals("44") 
					|| countryCode.equals("598") || countryCode.equals("998") 
					|| countryCode.equals("58") || countryCode.equals("84") 
					|| countryCode.equals("967") || countryCode.equals("260") 
					|| countryCode.equals("263"))
			{
				// For this list of codes a leading trunk 0 is replaced by the country code, so
				// "0123456" with 44 becomes "44123456"; numbers without a leading 0 return
				// unchanged.
				if(strSinglePhone.startsWith("0")){
					strSinglePhone=countryCode+""+strSinglePhone.substring(1, strSinglePhone.length());
				}
				return strSinglePhone;
			}else if(countryCode.equals("1") || countryCode.equals("1") || countryCode.equals("1")){
				// For code 1 a leading 1 is replaced by "1", so the returned text equals the
				// input.
				if(strSinglePhone.startsWith("1")){
					strSinglePhone=countryCode+""+strSinglePhone.substring(1, strSinglePhone.length());
				}
				return strSinglePhone;
			}else if(countryCode.equals("7") || countryCode.equals("992") 
					|| countryCode.equals("993") )
			{
				// For 7, 992 and 993 a leading 8 is replaced by the country code, so "8123" with 7
				// becomes "7123".
				if(strSinglePhone.startsWith("8")){
					strSinglePhone=countryCode+""+strSinglePhone.substring(1, strSinglePhone.length());
				}
				return strSinglePhone;
			}else if(countryCode.equals("375")){
				// For 375 the two digits "80" are removed before the code is prepended.
				if(strSinglePhone.startsWith("80")){
					strSinglePhone=countryCode+""+strSinglePhone.substring(2, strSinglePhone.length());
				}
				return strSinglePhone;
			}else if(countryCode.equals("36")){
				// For 36 a leading "06" is removed in the same way.
				if(strSinglePhone.startsWith("06")){
					strSinglePhone=countryCode+""+strSinglePhone.substring(2, strSinglePhone.length());
				}
				return strSinglePhone;
			}else if(countryCode.equals("52")){
				// For 52, "01" is removed and the code prepended. Failing that, "044" or "045" is
				// removed and the code prepended; other numbers return unchanged.
				if(strSinglePhone.startsWith("01")){
					strSinglePhone=countryCode+""+strSinglePhone.substring(2, strSinglePhone.length());
					return strSinglePhone;
				}else if(strSinglePhone.startsWith("044") || strSinglePhone.startsWith("045")){
					strSinglePhone=countryCode+""+strSinglePhone.substring(3, strSinglePhone.length());
				}
				return strSinglePhone;
			}
		}
		// Reached by codes that have a map entry but belong to none of the lists above, once the
		// prefix, "+" and length tests have all failed; the number is returned as received.
		strSinglePhone=strSinglePhone;
		return strSinglePhone;
	}

	public static String sha1Hex(String dataToHash){

		MessageDigest messageDigest;
		byte[] sha1hash ;
		String sha1 = "";
		try {
			messageDigest = MessageDigest.getInstance("SHA1");
			messageDigest.reset();
			// getBytes uses the platform default charset, so non-ASCII input is hashed as that
			// charset encodes it.
			messageDigest.update(dataToHash.getBytes());
			sha1hash = messageDigest.digest();

			for(int i=0; i<sha1hash.length; i++) {
				// Adding 256 to the unsigned byte gives three hex digits starting with 1, and
				// dropping that digit leaves a zero-padded pair: 0x0A gives "10a" and then "0a". A
				// 20-byte digest yields 40 lowercase hex characters.
				sha1 = sha1 + Integer.toString(256 + (sha1hash[i] & 0xFF), 16).substring(1);
			}
		} catch (NoSuchAlgorithmException e) {
			// If SHA1 is unavailable, the empty string is returned.
			e.printStackTrace();
		}
		return  sha1;
	}
	public static String getDeviceId2(Context context) {
		TelephonyManager telephonyManager=((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		String deviceId=telephonyManager.getDeviceId();
		return deviceId;
	}

	public static String getNetworkCountryIso2(Context context) {
		TelephonyManager telephonyManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String countryIso2=telephonyManager.getNetworkCountryIso();
		return countryIso2;
	}	

	public static void startLocationUpdates(Context context) 
	{
		AppLogger.info(logTag, "PriorityServicesSplash: 0startUpdatingLocationAlarmCache: called");
		Intent i= new Intent(context, LocationUpdateService.class);
		context.startService(i);
	}

	public static void startListSync(boolean isOnline,String source,Context context){
		// isOnline becomes the forceSync flag of ListSyncRunnable; the sync runs on a new thread
		// and this method returns at once.
		Thread th=new Thread(new ListSyncRunnable(context,source,isOnline));
		th.start();
	}

	/**
	 * Stores the user profile in the app preferences.
	 */
	public static void saveUserProfile(String number,String phone,String countryCode,String exitCodes,String name,Context context){

		// The contactNumberOnly and countryCode values saved here are what normalizePhoneNumber
		// later reads for its length test and country code.
		AppPreferences.getInstance(context).setKeyContactNo(number);
		AppPreferences.getInstance(context).setContactNumberOnly(phone);
		AppPreferences.getInstance(context).setKeyContactName(name);
		AppPreferences.getInstance(context).setCountryCode(countryCode);
		AppPreferences.getInstance(context).setExitCodes(exitCodes);


	}

	// Invitation of friends via share apps

	public static void inviteViaApps(Context context)
	{
		List<Intent> targetedShareIntents = new ArrayList<Intent>();

		String subject = context.getString(R.string.app_name);
		String message = getInviteText(context);

		Intent messgger = createShareIntent(context,"com.facebook.orca", subject, message);
		if(messgger != null)
			targetedShareIntents.add(messgger);
		
		Intent waSppIntet= createShareIntent(context,"com.whatsapp", subject, message);
		if(waSppIntet!=null)
			targetedShareIntents.add(waSppIntet);

		Intent viberIntent = createShareIntent(context,"com.viber.voip", subject, message);
		if(viberIntent!=null)
			targetedShareIntents.add(viberIntent);
		
		Intent gplusIntent = createShareIntent(context,"com.google.android.apps.plus", subject, message);
		if(gplusIntent!=null)
			targetedShareIntents.add(gplusIntent);
		
		Intent fbIntent = createShareIntent(context,"com.facebook.katana", subject, message);
		if(fbIntent!=null)
			targetedShareIntents.add(fbIntent);
		//com.tencent.mm - Wechat
		Intent wechatIntent = createShareIntent(context,"com.tencent.mm", subject, message);
		if(wechatIntent!=null)
			targetedShareIntents.add(wechatIntent);
		
		Intent gmail = createShareIntent(context,"com.google.android.gm", subject, message);
		if(gmail != null)
			targetedShareIntents.add(gmail);
		
		Intent talk = createShareIntent(context,"com.google.android.talk", subject, message);
		if(talk != null)
			targetedShareIntents.add(talk);
		
		Intent aolmail = createShareIntent(context,"com.yahoo.mobile.client.android.mail", subject, message);
		if(aolmail != null)
			targetedShareIntents.add(aolmail);		
		
		Intent hike = createShareIntent(context,"com.bsb.hike", subject, message);
		if(hike != null)
			targetedShareIntents.add(hike);

		// If no listed app is installed, no chooser is shown.
		if(targetedShareIntents.isEmpty())
			return;
		// The first intent found becomes the chooser's main target and the rest are added as
		// initial intents, so the order of the checks above decides which app leads.
		// FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
		Intent openInChooser = Intent.createChooser(targetedShareIntents.remove(0), "Invite Via");
		openInChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Parcelable[] extra=targetedShareIntents.toArray(new Parcelable[] {});
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,  extra);
		context.startActivity(openInChooser);
	}
	
	private static Intent createShareIntent(Context context, String referenceMatch,
			String subject,String message)
	{
		boolean found = false;
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		
		Intent chooser = Intent.createChooser(share, "Invite By");
		
		// Looks for an activity that accepts plain-text ACTION_SEND and whose lower-cased package
		// or activity name contains referenceMatch. The first hit gets the subject and message,
		// and the intent is pinned to its package. Because this is a substring test, a package
		// whose name extends the reference also matches. No match, or no handler at all, gives
		// null.
		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
		System.out.println("resinfo: " + resInfo);
		if (!resInfo.isEmpty())
		{
			for (ResolveInfo info : resInfo)
			{
				if (info.activityInfo.packageName.toLowerCase().contains(referenceMatch) ||	info.activityInfo.name.toLowerCase().contains(referenceMatch))
				{	
					share.putExtra(Intent.EXTRA_SUBJECT, subject);
					share.putExtra(Intent.EXTRA_TEXT, message);
					share.setPackage(info.activityInfo.packageName);
					found = true;
					break;
				}
			}
			if(!found)
				return null;
			else
			{	return share; }
			}
		return null;
	}
	
	public static boolean isPackageInstalled(Context context, String packagename) {
	    PackageManager pm = context.getPackageManager();
	    try {
	        // Only whether the package exists matters; a missing package throws
	        // NameNotFoundException and yields false.
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (NameNotFoundException e) {
	        return false;
	    }

	}
	
	public static Drawable getActivityIcon(Context context, Intent intent)
	{
		PackageManager pManager = context.getPackageManager ();
		Drawable iconDrawable = null;
		
		try {
		    // Returns null when no activity matches the intent.
		    iconDrawable = pManager .getActivityIcon(intent);
		} catch( NameNotFoundException e) {
		    e.printStackTrace();
		}
		return iconDrawable;
	}
	
	public static String getAppLabel(Context context, Intent intent)
	{
		PackageManager pManager = context.getPackageManager (); 
		ApplicationInfo applicationInfo = null;
		
		try {
		    // The intent argument is not used; the label is always this app's own.
		    applicationInfo = pManager .getApplicationInfo (context.getPackageName (), 0);
		} catch( NameNotFoundException e) {
		    e.printStackTrace();
		}
		return (String) pManager .getApplicationLabel (applicationInfo);
	}

	public static int getAppVersionCode(Context context) 
	{
		int versionCode = 0;
		try {	
			// Both version getters have fallbacks for a failed package lookup: 0 here and an empty
			// string below.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;			
		} catch (NameNotFoundException e) {}
		return versionCode;
	}
	
	public static String getAppVersionName(Context context) 
	{
		String versionName = "";
		try {	
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;			
		} catch (NameNotFoundException e) {}
		return versionName;
	}
	
	public static void reportAppVersion(Context context) 
	{
		// Sends the version code, the version name and the phone number held by DbAdapter as one
		// GatewayClient record.
		new GatewayClient(context) .sendRecord(UtilityManager.getAppVersionCode(context),UtilityManager.getAppVersionName(context), DbAdapter .getInstance(context).getMyPhoneNumber());
		}

	public static String getNetworkGeneration(Context context)
	{
		String network=UtilityManager.unknownNetwork;
		TelephonyManager mTelephonyManager = (TelephonyManager) 
				context.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager mConnectivityManager = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi maps to "Wifi". The four mobile connection types are refined by the telephony
		// network type below. No active network, or any other type, gives "Unknown".
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		if (info == null) 
		{
			network=unknownNetwork;
		}else if (info.getType() == ConnectivityManager.TYPE_WIFI) 
		{
			network=wifiLabel;
		} 
		else if ((info.getType() == ConnectivityManager.TYPE_MOBILE) ||
				(info.getType() == ConnectivityManager.TYPE_MOBILE_DUN) ||
				(info.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI) ||
				(info.getType() == ConnectivityManager.TYPE_MOBILE_SUPL)) 
		{
			// Network types are grouped into 2G, 3G and 4G, with LTE as the only 4G type, so HSPAP
			// gives "3G"; any type not listed here gives "Unknown".
			switch (mTelephonyManager.getNetworkType()){
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:

				network=label2G;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				network=label3G;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:

				network=label4G;
				break;
			default:
				network=unknownNetwork;
			}
		}
		else
		{

			network=unknownNetwork;
		}
		return network;
	}

	public static  String getInviteText(Context context){
		
		// Joins the two invite text parts around the app URL with single spaces.
		String inviteString = context.getResources().getString(R.string.invite_text_new_part1)+" "+
				context.getResources().getString(R.string.app_url)+" "+
				context.getResources().getString(R.string.invite_text_new_part2);
		return inviteString;		
	}
}
