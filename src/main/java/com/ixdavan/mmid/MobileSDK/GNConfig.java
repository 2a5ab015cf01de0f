package com.ixdavan.mmid.MobileSDK;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Ixdavan Configuration class.
 */
public class GNConfig implements Cloneable {

	static final String NET_PREFS_NAME = "Ixdavan Network Preferences";
	static final String WEB_SERVICE_USER_ID_FLAG = "Ixdavan Web Service User ID";

	// The default GNConfig reference for the whole app.
	//
	private static GNConfig defaultConfig = null;

	//should we register a user for this clientId
	private static boolean registerNeeded = true;
	//are we waiting for a register result or not set to true if we are 
	private static boolean registerResultPending = false;
	private static boolean foundCachedUserId = false;
	private static boolean registerInvalidClientIdFailure = false;
	//list of public properties
	private HashMap<String, String> publicProperties = new HashMap<String, String>();

	private static String defaultCoverArtSizePreference = "SMALL,MEDIUM,THUMBNAIL,LARGE,XLARGE";

	//key->old property names and value = newly mapped property values
	HashMap<String,String> deprecatedProperty = new HashMap<String,String>();
	//key = property name, Value = default value
	HashMap<String,String> defaultPropertiesValues = new HashMap<String,String>();
	
	private HashMap<String, String> protectedProperties = new HashMap<String, String>();
	private GNOperationQueue opQueue;

	private Context context;

	// Private constructor to enforce Singleton behavior
	private GNConfig(String clientId, Context appContext){
		publicProperties.put("clientid", clientId);
		protectedProperties.put("userid", null);			//set to null initially
		//init hashmap data
		createdepricatedProperty();
		publicProperties.put("content.lang", "eng");
		setdefaultPropertyValues();
		publicProperties.put("debuglog", "/sdcard/ixdavan");			
		publicProperties.put("debugenabled", "0");
		
		//convert to cXXX.web.cddbp.net
		String shortClientId = getClientIdShortForm(clientId);
		String webserviceHostname = String.format("c%s.web.cddbp.net", shortClientId);
		protectedProperties.put("webservices.hostname", webserviceHostname);
		protectedProperties.put("webservices.path", "/webapi/xml/1.0/");	
		publicProperties.put("version", "2.5.8.6");
		
		protectedProperties.put("webservices.httpsenabled", "1");
		protectedProperties.put("network.compression", "1");
		publicProperties.put("content.coverart.genrecoverart", "1");
		publicProperties.put("content.coverart", "0");
		publicProperties.put("content.coverart.sizepreference", defaultCoverArtSizePreference);
		publicProperties.put("content.link.preferredsource", null);
		publicProperties.put("content.link.twelvetonesmfmf", "0");
		publicProperties.put("audiochecking", "0");				
		publicProperties.put("content.musicid.querypreference.minfingerprintblockrequired", "2");
		publicProperties.put("content.contributor.biography", "0");
		publicProperties.put("content.review", "0");
		publicProperties.put("content.contributor.images", "0");
		publicProperties.put("content.tempo", "0");
		publicProperties.put("content.mood", "0");
		publicProperties.put("content.origin", "0");
		publicProperties.put("content.era", "0");
		publicProperties.put("content.artisttype", "0");
		publicProperties.put("content.origin.level", "DEFAULT");
		publicProperties.put("content.era.level", "DEFAULT");
		publicProperties.put("content.artisttype.level", "DEFAULT");
		publicProperties.put("content.mood.level", "DEFAULT");
		publicProperties.put("content.tempo.level", "DEFAULT");
		publicProperties.put("content.genre.level", "DEFAULT");

		publicProperties.put("network.checking", "1");
		//MUSICID
		publicProperties.put("content.musicid.querypreference.singlebestmatch", "1");
		publicProperties.put("content.country", "");

		publicProperties.put("content.albumid.processall", "1");
		publicProperties.put("content.albumid.querypreference.usetagdata", "1");
		publicProperties.put("content.albumid.querypreference.usefingerprint", "1");
		publicProperties.put("content.albumid.querypreference.usegn_id", "1");

		this.context = appContext;
		this.opQueue = new GNOperationQueue(this);

		protectedProperties.put("content.noop.trigertime", "20");
  }

	/*
	 * Sets default values in case the invalid values have been provided for 
	 * the known properties
	 */
	private void setdefaultPropertyValues()
	{
		defaultPropertiesValues.put("content.albumid.processall", "1");
		defaultPropertiesValues.put("content.albumid.querypreference.usefingerprint", "1");
		defaultPropertiesValues.put("content.albumid.querypreference.usegn_id", "1");
		defaultPropertiesValues.put("content.albumid.querypreference.usetagdata", "1");
		defaultPropertiesValues.put("content.artisttype", "0");				
		defaultPropertiesValues.put("content.contributor.biography", "0");			
		defaultPropertiesValues.put("content.contributor.images", "0");				
		defaultPropertiesValues.put("content.coverart", "1");					
		defaultPropertiesValues.put("content.coverart.genrecoverart", "1");			
		defaultPropertiesValues.put("content.era", "0");		
		defaultPropertiesValues.put("content.mood", "0");		
		defaultPropertiesValues.put("content.musicid.querypreference.singlebestmatch", "1");	
		defaultPropertiesValues.put("content.origin", "0");				
		defaultPropertiesValues.put("content.review", "0");			
		defaultPropertiesValues.put("content.tempo", "0");				
		defaultPropertiesValues.put("debugenabled", "0");			
		defaultPropertiesValues.put("audiochecking", "0");			
		defaultPropertiesValues.put("network.checking", "1");
	}

	/** Initialize a Ixdavan SDK Configuration object.
	 * 
	 * @param clientId - A dash-separated clientId that uniquely identifies the
	 *                   application.
	 * @param appContext - The application context that the SDK instance
	 *                     is embedded into.
	 * 
	 * @return A GNConfig object.
	 */
	public static GNConfig init(String clientId, Context appContext) {
		// The instance is kept in a static field, so a context passed here outlives any Activity
		// it refers to.
		if (appContext instanceof Activity) {
			// this check is not foolproof
			throw new RuntimeException(
					"GNConfig.init() should not be invoked with an Activity reference");
		}

		GNAssert.Assert(clientId != null && clientId.length() > 0,
		"invalid clientId");
		
		GNAssert.Assert(appContext != null, "invalid application");

		// Later calls must pass an equal clientId and the very same context object (reference
		// comparison). Otherwise they throw instead of returning a config bound to other values.
		if (defaultConfig != null) {
			// security sanity check
			if (!defaultConfig.getProperty("clientid").equals(clientId)) {
				throw new RuntimeException(
							"clientId can't change after first invocation of GNConfig.init()");
			} else if (defaultConfig.getContext() != appContext) {
				throw new RuntimeException(
						"application reference does not match first invocation of GNConfig.init()");
			}
		} else {
			defaultConfig = new GNConfig(clientId, appContext);
		}
		return defaultConfig;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Shallow copy: maps, context and operation queue are shared until one side writes.
		// setProperty and setProtectedProperty then swap in their own copy of the map.
		GNConfig ret = (GNConfig) super.clone();
		ret.publicProperties = publicProperties;
		ret.protectedProperties = protectedProperties;
		ret.context = this.context;
		ret.opQueue = this.opQueue;
		return ret;
	}

	protected static GNConfig getDefaultConfig() {
		return defaultConfig;
	}

	/*
	 * Public configuration API
	 */

	/**
	 * Sets properties in the configuration. Keys are case-insensitive and
	 * deprecated keys are mapped to their current names. Boolean properties
	 * given a non-boolean value fall back to their default value.
	 *
	 * @param key The property to set.
	 * @param value The value of the property.
	 */
	public void setProperty(String key, String value) {
	  // Locale.US keeps lowercasing the same on every device locale. "Lang" always becomes "lang"
	  // and then maps to "content.lang".
	  String lkey = key.toLowerCase(Locale.US);

	  //if the property is one of the old ones, then set the new one. 
	  //For example when the client fills in  the country, set the content.country
	  if(deprecatedProperty.containsKey(lkey))
	  {
		  //We now have the equivalent new property lets use it
		  lkey = getNewKeyFromDeprecatedTable(lkey);
	  }
   
	  GNAssert.Assert(!lkey.equals("clientid"), "can't set clientId");
	  GNAssert.Assert(!lkey.equals("version"), "can't set version");
	  // Copy before writing, so a clone sharing the old map does not see this change.
	  publicProperties = (HashMap<String, String>) publicProperties.clone();
	  //Check here if the keys, have been provided values
	  if(defaultPropertiesValues.containsKey(lkey))
	  {
		  //key requires particular values
		  if(value.equals("1") || value.equals("true") || value.equals("True"))
		  {
			  publicProperties.put(lkey, value);	
		  }
		  else if(value.equals("0") || value.equals("false") || value.equals("False"))
		  {
			  publicProperties.put(lkey, value);	  
		  }
		  else //fall back to default value
		  { 
			  //we need to set the default value for this key
			  publicProperties.put(lkey,defaultPropertiesValues.get(lkey));
		  }
	  }
	  else
	  {
		  //put as is
		  publicProperties.put(lkey, value);
	  }
	  GNAssert.Assert(lkey != null && lkey.length() > 0, "key is null");
	  GNAssert.Assert(publicProperties.containsKey(lkey),
			  "Property \"" + key
			  + "\" is not supported by this version of GNConfig");
	
	  // Both hooks read the value just stored, so they must run after the put above.
	  if (lkey.equals("debugenabled")) {
		  postSetDebugLogEnabled();
	  }
	  if (lkey.equals("content.coverart.sizepreference")) {
		  postSetCoverArtSizePreference();
	  }
	}

	/** Returns the value of a property.  See {@link #setProperty(String, String)}.
	 * 
	 * @param key The property to get.
	 * @return String representing the set value of that property.
	 * @see GNConfig#setProperty(String, String)
	 */
	public String getProperty(String key) {
		
			String lkey = key.toLowerCase(Locale.US);
			if(deprecatedProperty.containsKey(lkey))
			{
				lkey = getNewKeyFromDeprecatedTable(lkey);
			}
			GNAssert.Assert(lkey != null && lkey.length() > 0, "key is null");
			GNAssert.Assert(publicProperties.containsKey(lkey),
					"table does not contain key \"" + lkey + "\"");
			return publicProperties.get(lkey);
	
	}

	/** Returns the value of a property.
	 * 
	 * @param key The property to get.
	 * 
	 * @return boolean with the value of that property; false for non-boolean values.
	 * @see GNConfig#setProperty(String, String)
	 */
	public boolean getBooleanProperty(String key) {
			// Any value other than "1", "true" or "True" reads as false, including "TRUE".
			String res = getProperty(key);
			GNAssert.Assert(res != null, "property is null");
			return res.equals("1") || res.equals("true") || res.equals("True");
	}

	boolean getProtectedBooleanProperty(String key) {
		String lkey = key.toLowerCase(Locale.US);
		String res = getProtectedProperty(lkey);
		GNAssert.Assert(res != null, "property is null");

		boolean boolVal = false;
		if (res.equals("1") || res.equals("true") || res.equals("True"))
			boolVal = true;
		else if (res.equals("0") || res.equals("false") || res.equals("False"))
			boolVal = false;
		else {
			// Unlike getBooleanProperty, a value that is neither true nor false throws here.
			throw new RuntimeException("getBooleanProperty can not be used to get non-Boolean property "+key+". Use getProperty instead.");
		}

		return boolVal;
	}

	String getProtectedProperty(String key) {
		String lkey = key.toLowerCase(Locale.US);

		GNAssert.Assert(lkey != null && lkey.length() > 0, "key is null");

		// the user id is kept in the shared preferences
		if (lkey.equals("userid")) {
			return getUserId();
		} else {
			return protectedProperties.get(lkey);
		}
	}

	void setProtectedProperty(String key, String value) {
		String lkey = key.toLowerCase(Locale.US);
		GNAssert.Assert(lkey != null && lkey.length() > 0, "key is null");
		GNAssert.Assert(protectedProperties.containsKey(lkey),
				"table does not contain key \"" + key + "\"");
		protectedProperties = (HashMap<String, String>) protectedProperties.clone();
		protectedProperties.put(lkey, value);
	}

	String getClientIdShortForm(String clientId) {
		// convert to short form client id
		final int commaOpt = clientId.indexOf('-');
		GNAssert.Assert(commaOpt != -1 && commaOpt != 0, "invalid clientId");

		StringTokenizer st = new StringTokenizer(clientId, "-");
		String shortId = st.nextToken();

		GNAssert.Assert(shortId != null, "no short client id");
		return shortId;
	}

	Context getContext() {
		return context;
	}

	String getUserId() {
		SharedPreferences userIdPrefs = context.getSharedPreferences(
				NET_PREFS_NAME, Context.MODE_PRIVATE);
		String userId = userIdPrefs.getString(WEB_SERVICE_USER_ID_FLAG, null);
		return (userId != null) ? userId : null;
	}

	synchronized void setUserId(String userId) {
		// An empty id is rejected; a null id throws on length().
		GNAssert.Assert(userId.length() > 0, "userId is the empty string");

		SharedPreferences userIdPrefs = context.getSharedPreferences(
				NET_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor userIdPrefsEditor = userIdPrefs.edit();

		userIdPrefsEditor.putString(WEB_SERVICE_USER_ID_FLAG, userId);
		// commit() writes synchronously, so the id is persisted before this returns.
		userIdPrefsEditor.commit();
	}

	boolean isNetworkConnected() {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// This is null when no network is active, which is reported as not connected.
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();

		if (netInfo != null)
			return (netInfo.isConnected() && netInfo.isAvailable());
		else
			return false;
	}

	boolean isRegisterNeeded() {

		// No new registration while a result is pending or after the clientId was rejected.
		if (registerInvalidClientIdFailure || registerResultPending) {
			return false;
		} else {
			// Preferences are checked only until a cached id is first found. After that,
			// registerNeeded stays false for the process.
			if (!foundCachedUserId && getUserId() != null) {
				registerNeeded = false;
				foundCachedUserId = true;
			}
			return registerNeeded;
		}
	}

	boolean isRegisterInvalidClientIdFailure() {
		return registerInvalidClientIdFailure;
	}

	void setRegisterInvalidClientIdFailure(boolean result) {
		registerInvalidClientIdFailure = result;
	}

	boolean isRegisterResultPending() {
		return registerResultPending;
	}

	void setRegisterResultPending(boolean result) {
		registerResultPending = result;
	}

	GNOperationQueue getOpQueue() {
		return opQueue;
	}
	
	void postSetDebugLogEnabled() {
		// Only the default config owns the debug log. This throws after the new value has already
		// been stored.
		if (this != defaultConfig) {
			throw new RuntimeException(
					"can't set debugLogEnabled property on non-default GNConfig");
		}
		
		// debugging turned off: remove the old log files
		if(!getBooleanProperty("debugEnabled"))
		{
				String convertedDebugPath = getProperty("debugLog");
				convertedDebugPath = convertedDebugPath + "/debug.log";
				
				File debugFile = new File(convertedDebugPath);
				if(debugFile.exists())
				{
					debugFile.delete();
				}
				 convertedDebugPath = getProperty("debugLog");
				convertedDebugPath = convertedDebugPath + "/recorded.pcm";
				
				debugFile = new File(convertedDebugPath);
				if(debugFile.exists())
				{
					debugFile.delete();
				}
			
		}
	}

	/**
	 * Keeps the listed sizes only if every comma-separated token is a known size. Tokens are
	 * trimmed and matched case-sensitively. "LARGE, XLARGE" becomes "LARGE,XLARGE". "LARGE,huge"
	 * or an empty string fall back to the whole default list. Duplicate sizes are kept.
	 */
	void postSetCoverArtSizePreference() {
		StringBuilder sb = new StringBuilder();
		String value = getProperty("content.coverart.sizepreference");
		StringTokenizer st = new StringTokenizer(value, ",");
		boolean useDefault = false;
		int count = 0;

		while (st.hasMoreTokens()) {
			String s = st.nextToken().trim();

			if (s.equals("LARGE") || s.equals("XLARGE") || s.equals("SMALL")
					|| s.equals("MEDIUM") || s.equals("THUMBNAIL")) {
				sb.append(s);
				sb.append(",");
				count++;
			} else {
				useDefault = true;
			}
		}
		if (count == 0) {
			useDefault = true;
		} else {
			sb.setLength(sb.length() - 1); // remove trailing comma
		}
		if (useDefault) {
			publicProperties.put("content.coverart.sizepreference",
					defaultCoverArtSizePreference);
		} else {
			publicProperties.put("content.coverart.sizepreference", sb.toString());
		}
	}
	
	//This method creates a hash map of the deprecated properties 
	// and maps them to the new ones
	void createdepricatedProperty()
	{
		//the key is the old value and the mapped value is the new value
		deprecatedProperty.put("lang", "content.lang");
		deprecatedProperty.put("isgenrecoverartenabled", "content.coverart.genrecoverart");
		deprecatedProperty.put("webservices.coverartsizepreference", "content.coverart.sizepreference");
		deprecatedProperty.put("preferredlinksource", "content.link.preferredsource");
		deprecatedProperty.put("webservices.isinlinecoverartenabled", "content.coverart");
		// Both old noise and silence keys map to "audiochecking", so setting either one overwrites
		// the other.
		deprecatedProperty.put("noisedetectionoverridden", "audiochecking");
		deprecatedProperty.put("silencedetectionoverridden", "audiochecking");
		deprecatedProperty.put("requiredfingerprintblock", "content.musicid.querypreference.minfingerprintblockrequired");
		deprecatedProperty.put("webservices.issinglebestmatchpreferred", "content.musicid.querypreference.singlebestmatch");
		deprecatedProperty.put("country", "content.country");
	}
	
	//This method can be used to get the new key replacing a deprecated key
	String getNewKeyFromDeprecatedTable(String key)
	{
		return deprecatedProperty.get(key);
	}
	
	
	//Writes the message to the log (and logcat) if debugging is enabled
	synchronized void appendToDebugLog(String message)
	{
		// A null message is ignored.
		if(message == null)
		{
			return;
		}
		if(getBooleanProperty("debugEnabled"))
		{
			String debugPath = getProperty("debugLog");
			debugPath = debugPath + "/debug.log";
			//append and log
			File debugFile = new File(debugPath);
			try {
				File parent = debugFile.getParentFile();
				// mkdir creates only the last directory level. If that fails, the message still
				// goes to logcat but not to the file.
				if(!parent.exists())
				{
					   parent.mkdir();
				}
				// An empty message makes charAt(-1) throw. The catch below then logs a write
				// failure instead.
				if(message.charAt(message.length()-1) != '\n')
				{
					StringBuilder sb= new StringBuilder(message.length()+1);
					sb.append(message);
					sb.append('\n');
					message = sb.toString();
				}
				if(parent.exists())
				{
				  boolean result = GNUtil.appendUTF8(debugPath,message);
				  GNAssert.Assert(result,"append to log failed");
				}
				Log.d("Ixdavan MobileSDK",message);
			}  
			catch (Exception ioe) {
			    Log.d("Ixdavan MobileSDK","Can't write to log file.");
			}
		}
	}

}
