package com.ixdavan.mmid.MobileSDK;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Class to enclose static functions that can act on configurations.
 * 
 */
public class GNOperations {
    /**
     * Holds the callbacks of cancelled operations, compared as keys. An entry suppresses progress
     * and the final GNResultReady call, and is removed in onPostExecute. Hashtable methods are
     * synchronized, so the background, UI and worker threads share it.
     */
    static final Hashtable cancelTable = new Hashtable();


    /**
     * Default constructor
     */
    private GNOperations() {
    }


    /**
     * Convert a Throwable exception into a formatted string, for error message purposes.
     * @param e
     */
    static String stackTraceToString(Throwable e) {
        // Renders the full stack trace, including causes, into one string for the debug log.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
    
    /**
     * Validate the GNConfig object passed from the developer
     * @param passedConfig (Not null expected)
     * @throws RuntimeException if {@code passedConfig} is {@code null}.
     */
    private static boolean validateConfig(GNConfig passedConfig,GNFingerprintResultReady object) {
    	// Either returns true or throws. The second argument only selects the overload and is not
    	// used.
    	if (passedConfig == null) {
            throw new RuntimeException("null can't be passed as GNConfig argument");
        }
    	return true;
    }
    
    /**
     * Validate the GNConfig object passed from the developer
     * @param passedConfig (Not null expected)
     * @throws RuntimeException if {@code passedConfig} is {@code null}.
     */
    
    private static boolean validateConfig(GNConfig passedConfig, GNSearchResultReady object) {
    	// Either returns true or throws. The second argument only selects the overload and is not
    	// used.
    	if (passedConfig == null) {
            throw new RuntimeException("null can't be passed as GNConfig argument");
        }
    	return true;
    }

    private static GNConfig copyConfig(GNConfig passedConfig) {
    	try {
    		// The operation works on a clone, so later changes to the caller's config do not
    		// affect a queued or running operation.
    		return (GNConfig) passedConfig.clone();
    	} catch (CloneNotSupportedException e){
    		throw new RuntimeException("GNConfig.close() not supported");
    	}
    }

    /**
     * Always returns true, so fingerprint-only operations are queued without an invalid-client-id
     * check or a login.
     */
    private static boolean commonLoginCheck(GNFingerprintResultReady resultReady, GNConfig clonedConfig) {
		return true;
	}
    
    /**
     * Common Registration check for all operations
     * @param resultReady, GNSearchResultReady instance
     * @param clonedConfig, a clone object of GNConfig
     */
    private static boolean commonLoginCheck(GNSearchResultReady resultReady, GNConfig clonedConfig) {
    	boolean retVal = true;
		// Check for in-valid client id and if already login was required and failed, don't allow any queries
		if(reportWebservicesInvalidClientId(resultReady, clonedConfig))
			retVal = false;
		else {
			// If a Webservices login has not occurred for this config, start one now
			if (clonedConfig.isRegisterNeeded())
				asyncWebservicesLogin(clonedConfig);
		}
		return retVal;
	}


	/**
	 * Start a fingerprint process using the specified Config object, by using the microphone as the stream source for the speech/music detection and fingerprinting.
	 * @param mResultReady Callbacks
	 * @param mConfig Not null expected
	 */
	public static void fingerprintMIDStreamFromMic(GNFingerprintResultReady mResultReady,
			GNConfig mConfig) {
		 // The callback objects passed to these methods are also the keys used by cancel().
		 if (validateConfig(mConfig, mResultReady)) {
			GNConfig clonedConfig = GNOperations.copyConfig(mConfig);
			if (commonLoginCheck(mResultReady, clonedConfig)) {
				GNOperationQueue queue = clonedConfig.getOpQueue();
				// A fresh result tied to the cloned config. The task fills it in and hands it to
				// the callback.
				GNFingerprintResult dummyResult = new GNFingerprintResult(clonedConfig);
				queue.enque(
					new GNOperationFingerprintStreamFromMic(clonedConfig, mResultReady, dummyResult));
			}
		 }
	}

	/**
	 * Start a fingerprint process using the specified Config object, by using a sample buffer representing MID audio data as the stream source for the speech/music detection and fingerprinting.
	 * @param mResultReady Callbacks
	 * @param mConfig Not null expected
	 * @param sample The source MID audio data .
	 */
	public static void fingerprintMIDStreamFromPcm(GNFingerprintResultReady mResultReady,
			GNConfig mConfig, GNSampleBuffer sample) {
		
		 if (validateConfig(mConfig, mResultReady)) {
			GNConfig clonedConfig = GNOperations.copyConfig(mConfig);
			if (commonLoginCheck(mResultReady, clonedConfig)) {
				GNOperationQueue queue = clonedConfig.getOpQueue();
				GNFingerprintResult dummyResult = new GNFingerprintResult(clonedConfig);
				queue.enque(
					new GNOperationFingerprintMIDStreamFromPCM(clonedConfig, mResultReady, dummyResult, sample));
			}
		 }
	}

	/**
	 * Start a fingerprint process using the specified Config object, by using a sample buffer representing MID audio data as the source for fingerprinting.
	 * @param mResultReady Callbacks
	 * @param mConfig Not null expected
	 * @param sample The source MID audio data.
	 */
	public static void fingerprintMIDFileFromPcm(GNFingerprintResultReady mResultReady,
			GNConfig mConfig, GNSampleBuffer sample) {
		
		 if (validateConfig(mConfig, mResultReady)) {
			GNConfig clonedConfig = GNOperations.copyConfig(mConfig);
			if (commonLoginCheck(mResultReady, clonedConfig)) {
				GNOperationQueue queue = clonedConfig.getOpQueue();
				GNFingerprintResult dummyResult = new GNFingerprintResult(clonedConfig);
				queue.enque(
					new GNOperationFingerprintMIDFileFromPCM(clonedConfig, mResultReady, dummyResult, sample));
			}
		 }
	}


	/**
	 * Start a fingerprint process using the specified Config object, by using the audio file at the given path as the source for fingerprinting.
	 * @param mResultReady Callbacks
	 * @param mConfig Not null expected
	 * @param fileJavaPath Path of the source audio file.
	 */
	public static void fingerprintMIDFileFromFile(GNFingerprintResultReady mResultReady,
			GNConfig mConfig, String fileJavaPath) {
		
	 if( validateConfig(mConfig, mResultReady) ) {     
		GNConfig clonedConfig = GNOperations.copyConfig(mConfig);
		if(commonLoginCheck(mResultReady, clonedConfig) ) {
			GNOperationQueue queue = clonedConfig.getOpQueue();
			GNFingerprintResult dummyResult = new GNFingerprintResult(clonedConfig);
			queue.enque(
				new GNOperationFingerprintMIDFileFromFile(clonedConfig, mResultReady, dummyResult, fileJavaPath));
		}
	  }
	}


	/**
	 * Start a recognize process using the specified Config object, by using the microphone as the stream source for the speech/music detection, fingerprinting and lookup against GNSDK Content Services.
	 * @param mResultReady Callbacks
	 * @param mConfig Not null expected
	 */
	public static void recognizeMIDStreamFromMic(GNSearchResultReady mResultReady,
			GNConfig mConfig) {
		
		 if (validateConfig(mConfig, mResultReady)) {
         
			// Make a working clone of the config object, so the passed config can't be updated
			// while this call is in-progress
			GNConfig clonedConfig = GNOperations.copyConfig(mConfig);
			
			if (commonLoginCheck(mResultReady, clonedConfig)) {
				GNOperationQueue queue = clonedConfig.getOpQueue();
				GNSearchResult dummyResult = new GNSearchResult(clonedConfig);
				// Pass on to the operation queue for processing
				queue.enque(
					new GNOperationRecognizeStreamFromMic(clonedConfig, mResultReady, dummyResult));
			}
		 }
	}

	/**
	 * Start a recognize process using the specified Config object, by using a sample buffer representing MID audio data as the stream source for the speech/music detection, fingerprinting and lookup against GNSDK Content Services.
	 * @param mResultReady Callbacks
	 * @param mConfig Not null expected
	 * @param sample The source MID audio data.
	 */
	public static void recognizeMIDStreamFromPcm(GNSearchResultReady mResultReady,
			GNConfig mConfig, GNSampleBuffer sample) {
		 if (validateConfig(mConfig, mResultReady)) {        

			// Make a working clone of the config object, so the passed config can't be updated
			// while this call is in-progress
			GNConfig clonedConfig = GNOperations.copyConfig(mConfig);
			
			if (commonLoginCheck(mResultReady, clonedConfig)) {
				GNOperationQueue queue = clonedConfig.getOpQueue();
				GNSearchResult dummyResult = new GNSearchResult(clonedConfig);
				// Pass on to the operation queue for processing
				queue.enque(
					new GNOperationRecognizeMIDStreamFromPCM(clonedConfig, mResultReady, dummyResult, sample));
			}
		 }
	}

	/**
	 * Start a recognize process using the specified Config object, by using a sample buffer representing MID audio data as the source for fingerprinting and lookup against GNSDK Content Services.
	 * @param mResultReady Callbacks
	 * @param mConfig Not null expected
	 * @param sample The source MID audio data.
	 */
	public static void recognizeMIDFileFromPcm(GNSearchResultReady mResultReady,
			GNConfig mConfig, GNSampleBuffer sample) {
		 if (validateConfig(mConfig, mResultReady)) {

			// Make a working clone of the config object, so the passed config can't be updated
			// while this call is in-progress
			GNConfig clonedConfig = GNOperations.copyConfig(mConfig);
			
			if (commonLoginCheck(mResultReady, clonedConfig)) {
				GNOperationQueue queue = clonedConfig.getOpQueue();
				GNSearchResult dummyResult = new GNSearchResult(clonedConfig);
				// Pass on to the operation queue for processing
				queue.enque(
					new GNOperationRecognizeMIDFileFromPCM(clonedConfig, mResultReady, dummyResult, sample));
			}
		 }
	}

	/**
	 * Same as {@link #fingerprintMIDFileFromFile} except that the resulting fingerprint is looked up in GNSDK Content Services.
	 * @param mResultReady Callbacks
	 * @param mConfig Not null expected
	 * @param fileJavaPath Path of the source audio file.
	 */
	public static void recognizeMIDFileFromFile(GNSearchResultReady mResultReady,
			GNConfig mConfig, String fileJavaPath) {

		 if (validateConfig(mConfig, mResultReady)) {
			GNConfig clonedConfig = GNOperations.copyConfig(mConfig);
			
			if (commonLoginCheck(mResultReady, clonedConfig)) {
				GNOperationQueue queue = clonedConfig.getOpQueue();
				GNSearchResult dummyResult = new GNSearchResult(clonedConfig);
				// Pass on to the operation queue for processing
				queue.enque(
					new GNOperationRecognizeMIDFileFromFile(clonedConfig, mResultReady, dummyResult, fileJavaPath));
			}
		 }
	}


	/**
	 * Method to find track-level metadata based on the data (local fingerprint, tag metadata or GN ID) of one or multiple files.
	 * @param filePathOrDir the input files.
	 * @param mResultReady Callbacks
	 * @param mConfig Not null expected
	 */
	public static void albumIdFile(GNSearchResultReady mResultReady,
			GNConfig mConfig, List<String> filePathOrDir) {
		// The debug log entry is written before validation, so a null config throws
		// NullPointerException here rather than the RuntimeException from validateConfig.
		mConfig.appendToDebugLog("Call albumIdFile :"+new Timestamp(System.currentTimeMillis()));
		if (validateConfig(mConfig, mResultReady)) {
			// At least one query preference (tag data, fingerprint or GN ID) must be enabled.
			// Otherwise error 6000 is reported synchronously and nothing is queued.
			if (mConfig.getBooleanProperty("content.albumId.queryPreference.useTagData")||
					mConfig.getBooleanProperty("content.albumId.queryPreference.useFingerprint")||
					mConfig.getBooleanProperty("content.albumId.queryPreference.useGN_ID")) {
			GNConfig clonedConfig = GNOperations.copyConfig(mConfig);
			
			if (commonLoginCheck(mResultReady, clonedConfig)) {
				GNOperationQueue queue = clonedConfig.getOpQueue();
				GNAlbumIDSearchResult dummyResult = new GNAlbumIDSearchResult(clonedConfig);
				
				// An empty list is reported at once with status 9005 instead of being queued. A
				// null list throws here.
				if (filePathOrDir.size() == 0) {
					dummyResult.setStatusCode(9005);
					mResultReady.GNResultReady(dummyResult);
				} else
				// Pass on to the operation queue for processing
				queue.enque(
					new GNOperationAlbumIdFile(clonedConfig, mResultReady, dummyResult, filePathOrDir,Opeartion.FILE_OPERATION));
			}
			}
			else{
				GNSearchResult dummyResult = new GNSearchResult(mConfig);
				dummyResult.setErrCode(6000);
				dummyResult.setErrMessage("Gn Service configuration preferences are incorrect.");
				mResultReady.GNResultReady(dummyResult);
			}

		}
	}
	
	/**
	 * Method to find track-level metadata based on the data (local fingerprint, tag metadata or GN ID) of one or multiple files.
	 * @param filePathOrDir the input directory.
	 * @param mResultReady Callbacks
	 * @param mConfig Not null expected
	 */
	public static void albumIdDirectory(GNSearchResultReady mResultReady,
			GNConfig mConfig, String filePathOrDir) {
		mConfig.appendToDebugLog("Call albumIdDirectory :"+new Timestamp(System.currentTimeMillis()));
		if (validateConfig(mConfig, mResultReady)) {
			// At least one query preference must be enabled, as in albumIdFile. Otherwise 6000 is
			// reported synchronously with an album-ID result.
			if (mConfig.getBooleanProperty("content.albumId.queryPreference.useTagData")||
				mConfig.getBooleanProperty("content.albumId.queryPreference.useFingerprint")||
				mConfig.getBooleanProperty("content.albumId.queryPreference.useGN_ID")) {
			GNConfig clonedConfig = GNOperations.copyConfig(mConfig);
			
			if (commonLoginCheck(mResultReady, clonedConfig)) {
				GNOperationQueue queue = clonedConfig.getOpQueue();
				GNAlbumIDSearchResult dummyResult = new GNAlbumIDSearchResult(clonedConfig);
				// Pass on to the operation queue for processing
				queue.enque(
					new GNOperationAlbumIdFile(clonedConfig, mResultReady, dummyResult, filePathOrDir));
			}
			}
			else
			{
				
				GNAlbumIDSearchResult dummyResult = new GNAlbumIDSearchResult(mConfig);
				dummyResult.setErrCode(6000);
				dummyResult.setErrMessage("Gn Service configuration preferences are incorrect");
				mResultReady.GNResultReady(dummyResult);
			}
		}
	}
	
	
	/**
	 * Album ID from caller-built attribute entries. Entries are checked in the operation's
	 * constructor when it is queued, not here.
	 */
	public static void albumIdList(GNSearchResultReady mResultReady,
			GNConfig mConfig, List<GNAlbumIdAttributes> fileList) {
		
		// As in albumIdFile, a null config throws here before validation.
		mConfig.appendToDebugLog("Call albumIdList :"+new Timestamp(System.currentTimeMillis()));
		if (validateConfig(mConfig, mResultReady)) {
			
			if (mConfig.getBooleanProperty("content.albumId.queryPreference.useTagData")||
					mConfig.getBooleanProperty("content.albumId.queryPreference.useFingerprint") ||
					mConfig.getBooleanProperty("content.albumId.queryPreference.useGN_ID")){
				
				
			GNConfig clonedConfig = GNOperations.copyConfig(mConfig);
			
			if (commonLoginCheck(mResultReady, clonedConfig)) {
				GNOperationQueue queue = clonedConfig.getOpQueue();
				GNAlbumIDSearchResult dummyResult = new GNAlbumIDSearchResult(clonedConfig);
					
				// Pass on to the operation queue for processing
				queue.enque(
					new GNOperationAlbumIdFile(clonedConfig, mResultReady, dummyResult, fileList,Opeartion.FILE_LIST_OPERATION));
			}
			}
			else
			{
				// Unlike the other album-ID entry points, this path sets 6000 as a status code
				// with no error message.
				GNSearchResult dummyResult = new GNSearchResult(mConfig);
				dummyResult.setStatusCode(6000);
				mResultReady.GNResultReady(dummyResult);
			}
		}
	
	}
		
	/**
	 * Collects the paths of all plain files under dirPath, including subdirectories. A missing
	 * path gives an empty list.
	 */
	static ArrayList<String> getFilesFromDirectory(String dirPath){
		ArrayList<String> fileList = new ArrayList<String>();
		getdirectory(dirPath,fileList);
		return fileList;
		
	}
	/**
	 * Depth-first walk that appends file paths to fileList. Directories themselves are never
	 * added.
	 */
	private static void getdirectory(String dirPath, ArrayList<String> fileList)
	{
		File f = new File(dirPath);
		if(f.exists())
		{
			File[] files = f.listFiles();
			// Not a directory or not readable
			if(files == null)
				return;
			for(int i=0; i < files.length; i++)
			{
				File file = files[i];
				if(file.isDirectory())
				{
					getdirectory(file.getPath(),fileList);
				}
				else
				{
					fileList.add(file.getPath());
				}
			}
		}

	}	
	/**
	 * API to search album by the fingerprint
	 */
	public static void searchByFingerprint(GNSearchResultReady mResultReady,
			GNConfig mConfig, String fingerprint) {
		if (validateConfig(mConfig, mResultReady)) {         

			// Make a working clone of the config object, so the passed config can't be updated
			// while this call is in-progress
			GNConfig clonedConfig = GNOperations.copyConfig(mConfig);

			if (commonLoginCheck(mResultReady, clonedConfig)) {
				GNOperationQueue queue = clonedConfig.getOpQueue();
				GNSearchResult dummyResult = new GNSearchResult(clonedConfig);
				// The fingerprint is stored on the result before queueing, because the lookup task
				// reads it from there.
				dummyResult.setFingerprintData(fingerprint);
				queue.enque(
	                    new GNOperationRecognizeFingeprint(clonedConfig,mResultReady,dummyResult));
			}
		}

	}
	
	/**
    Get album information based on specified textual input. At least one of the
    arguments must be non-empty; otherwise status 9002 is reported.

     @param mResultReady  [in] GNSearchResultready object
     @param mConfig       [in] GNConfig object
     @param artist        [in] Artist text to search by  
     @param albumTitle    [in] Album title text to search by     
     @param trackTitle    [in] Track title text to search by
     */
	public static void searchByText(GNSearchResultReady mResultReady,
			GNConfig mConfig, String artist, String albumTitle, String trackTitle) {
		if (validateConfig(mConfig, mResultReady)) {
			// Null and empty count the same. All three empty gives status 9002 without queueing.
			if ((artist == null || artist.length() == 0)
					&& (albumTitle == null || albumTitle.length() == 0)
					&& (trackTitle == null || trackTitle.length() == 0)) {
				GNSearchResult dummyResult = new GNSearchResult(mConfig);
				dummyResult.setStatusCode(9002);
				mResultReady.GNResultReady(dummyResult);
			} else {

				GNConfig clonedConfig = GNOperations.copyConfig(mConfig);

				if (commonLoginCheck(mResultReady, clonedConfig)) {
					GNOperationQueue queue = clonedConfig.getOpQueue();
					GNSearchResult dummyResult = new GNSearchResult(clonedConfig);
					queue.enque(
							new GNOperationTextSearch(clonedConfig, mResultReady,
									dummyResult, artist, albumTitle, trackTitle));
				}

			}
		}

	}

	/**
    Get album information based on track GNID.
                 
    @param mResultReady [in] GNSearchResultready object
    @param mConfig      [in] GNConfig object
    @param gnId         [in] GN ID of the track
    */
	
	public static void fetchByTrackId(GNSearchResultReady mResultReady,
			GNConfig mConfig, String gnId) {
		if (validateConfig(mConfig, mResultReady)) {         
			// A null or empty GN ID gives status 9004 at once.
			if(gnId==null || gnId.length()==0){
				GNSearchResult dummyResult = new GNSearchResult(mConfig);
				dummyResult.setStatusCode(9004);
				mResultReady.GNResultReady(dummyResult);
			}else{
				GNConfig clonedConfig = GNOperations.copyConfig(mConfig);
				if (commonLoginCheck(mResultReady, clonedConfig)) {
					GNOperationQueue queue = clonedConfig.getOpQueue();
					GNSearchResult dummyResult = new GNSearchResult(clonedConfig);
					queue.enque(
		                    new GNOperationAlbumFetch(clonedConfig,mResultReady,dummyResult,gnId));
				}
		 }
	 }
	}
	
	
/**
Get album information based on album GNID.             
@param mResultReady [in] GNSearchResultready object
@param mConfig      [in] GNConfig object
@param gnId         [in] GN ID of the album
*/
	public static void fetchByAlbumId(GNSearchResultReady mResultReady,
			GNConfig mConfig, String gnId) {
		if (validateConfig(mConfig, mResultReady)) {         
			// A null or empty GN ID gives status 9004 at once. The same fetch operation is used as
			// for track IDs.
			if(gnId==null || gnId.length()==0){
				GNSearchResult dummyResult = new GNSearchResult(mConfig);
				dummyResult.setStatusCode(9004);
				mResultReady.GNResultReady(dummyResult);
			}else{
				GNConfig clonedConfig = GNOperations.copyConfig(mConfig);
				
				if (commonLoginCheck(mResultReady, clonedConfig)) {
					GNOperationQueue queue = clonedConfig.getOpQueue();
					GNSearchResult dummyResult = new GNSearchResult(clonedConfig);
					queue.enque(
		                    new GNOperationAlbumFetch(clonedConfig,mResultReady,dummyResult,gnId));
				}
				
			}
		}
	}
	
	 /**
    Get album information based on specified lyrics fragment and optionally the artist name.
    An empty lyrics fragment is reported with status 9003.

     @param mResultReady  [in] GNSearchResultready object
     @param mConfig       [in] GNConfig object
     @param lyricText     [in] Lyric fragment text to search by
     @param artist        [in] Artist text to search by (optional)    
     */
	public static void searchByLyricFragment(GNSearchResultReady mResultReady,
			GNConfig mConfig, String lyricText, String artist) {
		if (validateConfig(mConfig, mResultReady)) {
			// A null or empty fragment gives status 9003. The artist may be null.
			if(lyricText==null || lyricText.length()==0){
				GNSearchResult dummyResult = new GNSearchResult(mConfig);
				dummyResult.setStatusCode(9003);
				mResultReady.GNResultReady(dummyResult);
			}else{
			GNConfig clonedConfig = GNOperations.copyConfig(mConfig);
			
				if (commonLoginCheck(mResultReady, clonedConfig)) {
					GNOperationQueue queue = clonedConfig.getOpQueue();
					GNSearchResult dummyResult = new GNSearchResult(clonedConfig);
					queue.enque(
		                    new GNOperationLyricFragmentSearch(clonedConfig,mResultReady,dummyResult,lyricText,artist));
				}
			}
		}
	}
	
	
	
	/**
	 * Cancel the operation started with the specified callback, as long as it has not completed yet.
	 * An executing operation is marked as cancelled and its GNResultReady() will not be called;
	 * a waiting operation is removed from the queue. If no such operation is queued, nothing happens.
	 * @param resultReady the callback the operation was started with.
	 */
	private static void cancelWithResultReady(Object resultReady) {
		// A callback already marked as cancelled is left alone, so repeated cancel calls do
		// nothing.
		if ( !cancelTable.containsKey(resultReady) ) {
			// Only the default config's operation queue is searched. Operations queued on another
			// config's queue are not found here.
			GNConfig config = GNConfig.getDefaultConfig();
			if ( config != null ){
				GNOperationQueue queue = config.getOpQueue();

				// First search in 'executing' queue, and if found mark as Cancelled.
				synchronized (queue.executing) {
					 // Callbacks are compared by identity, so only the exact object passed when
					 // the operation was started matches.
					 for (Iterator it = queue.executing.iterator(); it.hasNext(); ) {
						 GNOperation operation = (GNOperation) it.next();
						 if (operation instanceof GNOperationFingerprintTask) {
							 if (((GNOperationFingerprintTask) operation).resultReady == resultReady ) {

								 // This operation already has the command to execute, so just mark
								 // it as cancelled.
								 cancelTable.put(resultReady, "");
								 return;
							 }
						 }
						 else if (operation instanceof GNOperationSearchTask) {
							 if (((GNOperationSearchTask) operation).resultReady == resultReady) {
								 // This operation already has the command to execute, so just mark
								 // it as cancelled.
								 cancelTable.put(resultReady, "");
								 return;
							 }
						 }
						 else
							 GNAssert.Assert(false, "ResultReady must be an instance of either GNFingerprintResultReady or GNSearchResultReady");
						// else, keep looking
					}
				}

				// Next search in 'waiting' queue, and if found, remove now.
				synchronized (queue.waiting) {
					for (Iterator it = queue.waiting.iterator(); it.hasNext();) {
						GNOperation operation = (GNOperation) it.next();
						
						if (operation instanceof GNOperationFingerprintTask) {
							if (((GNOperationFingerprintTask) operation).resultReady == resultReady ) {
								
								GNAssert.Assert(queue.waiting.remove(operation), "failed to remove operation from waiting queue");
								return;
							}
						} else if (operation instanceof GNOperationSearchTask) {
							 if (((GNOperationSearchTask) operation).resultReady == resultReady) {
								 GNAssert.Assert(queue.waiting.remove(operation), "failed to remove operation from waiting queue");
								 return;
							 }
						 }
						 else{
							 GNAssert.Assert(false, "ResultReady must be an instance of either GNFingerprintResultReady or GNSearchResultReady");
						 }
						// else, keep looking
				}
				}
			}
		}
	}
	
	/**
	 * Cancels the operation started with this callback. Does nothing if none is queued or running.
	 */
	public static void cancel(GNFingerprintResultReady resultReady){
		cancelWithResultReady(resultReady);
	}
	
	/**
	 * Cancels the operation started with this callback. Does nothing if none is queued or running.
	 */
	public static void cancel(GNSearchResultReady resultReady){
		cancelWithResultReady(resultReady);
	}
	
	
	/**
	 * Asynchronously perform registration with Webservices and login to the
	 * configuration object.
	 * The caller can perform a 'busy wait' on the GNConfig@isRegisterResultPending() until it is
	 * false; GNConfig@isRegisterInvalidClientIdFailure() will be true if the client id was rejected.
	 *
	 * @param config the config with the clientId set already.
	 */
	static void asyncWebservicesLogin(GNConfig config) {
		
		GNAssert.Assert(config != null, "config is null");
		
		// Caller must advise that a result is pending
		GNAssert.Assert(!config.isRegisterResultPending(), "register result already pending");

		config.setRegisterResultPending(true);
		
		GNOperationsAsyncWebservicesLogin loginTask = new GNOperationsAsyncWebservicesLogin();
		
		// AsyncTask() doesn't have a constructor with arguments, so the handler is
		// passed in through a setter instead.
		loginTask.setHandler(new GNRegistrationPostHandler(config, loginTask));
		// AsyncTask.execute must be called on the UI thread, so this method runs only from there.
		loginTask.execute();
	}
	
	/**
	 * Fires only after a finished login has rejected the client id. While a login is pending,
	 * operations still go ahead.
	 */
	static boolean reportWebservicesInvalidClientId(GNFingerprintResultReady resultReady, GNConfig config) {
		// If a login attempt failed due to an invalid client id, then we won't be able to 
		// send any web services requests - just fail now
		if( !config.isRegisterResultPending() && config.isRegisterInvalidClientIdFailure() ){
			GNFingerprintResult dummyResult = new GNFingerprintResult(config);
			dummyResult.setErrCode(5003);
			dummyResult.setErrMessage("Invalid clientId");
			resultReady.GNResultReady(dummyResult);
			return true;
		}
		
		return false;
	}
	
	/**
	 * If a login attempt failed due to an invalid client id, then we won't be able to 
	 * send any web services requests - just fail now.
	 * @param resultReady search result callback
	 * @param config the GNConfig object
	 */
	static boolean reportWebservicesInvalidClientId(GNSearchResultReady resultReady, GNConfig config) {
		
		// Same check as the fingerprint overload, delivering a search result with error 5003.
		if( !config.isRegisterResultPending() && config.isRegisterInvalidClientIdFailure() ){
			GNSearchResult dummyResult = new GNSearchResult(config);
			dummyResult.setErrCode(5003);
			dummyResult.setErrMessage("Invalid clientId");
			resultReady.GNResultReady(dummyResult);
			return true;
		}
		
		return false;
	}
		


	/**
	 * Base operation that delivers a GNSearchResult.
	 */
	static abstract class GNOperationSearchTask extends AsyncTask<Void, Object, Void> implements FPXCallback, GNOperation {
		protected GNOperationSearchTask(GNConfig config, GNSearchResultReady resultReady, GNSearchResult result) {
			super();
			this.config = config;
			this.resultReady = resultReady;
			this.result = result;
		}
		
		protected GNConfig config;
		protected GNSearchResultReady resultReady;
		protected GNSearchResult result;
		protected FPXJNI fingerprinter;		
		
		@Override
		protected Void doInBackground(Void... params) {
			// Any throwable, including Errors, is caught so the callback still gets a result. The
			// result is replaced by a new error 1000 result, and partial data is lost.
			try {
				doInBackground();
			} catch(Throwable e){
				
				fpxDebugMsg("GNResult.UnhandledError stack trace: " + stackTraceToString(e));
				result = new GNSearchResult(config);
				result.setErrCode(1000);
				String msg = e.getMessage() != null ? e.getMessage() : "unhandled error in operation thread";
				result.setErrMessage(msg);
			}
			return null;
		}
		
		protected abstract void doInBackground();

		@Override
		public void fpxStatusUpdate(GNStatusEnum status, String msg, int percentComplete) {
			GNAssert.Assert(msg != null, "status msg is null");
			// Progress values are packed as {"STATUS", status, msg, percent} or {"DEBUG", msg}.
			// onProgressUpdate unpacks by position.
			publishProgress("STATUS", status, msg, new Integer(percentComplete));
		}
		
		@Override
		public void fpxDebugMsg(String msg) {
			GNAssert.Assert(msg != null, "fpxDebugMsg msg is null");
			publishProgress("DEBUG", msg);
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			GNAssert.Assert(resultReady != null, "resultReady is null");
			
			// Once cancelled, status callbacks and debug-log messages are both dropped.
			if(cancelTable.containsKey(resultReady))
				return;
			
			if( ((String) values[0]).equals("STATUS") ) {
				GNStatusEnum status = (GNStatusEnum) values[1];
				String msg = (String) values[2];
				Integer percentComplete = (Integer) values[3];
				// Status is delivered only if the callback also implements
				// GNOperationStatusChanged.
				if (resultReady instanceof GNOperationStatusChanged) {
					GNStatus statusObj = new GNStatus(status, msg, percentComplete);
					((GNOperationStatusChanged)resultReady).GNStatusChanged(statusObj);
				}
			} else {
				String msg = (String) values[1];
				config.appendToDebugLog(msg);
			}
		}
		
		@Override
		protected void onPostExecute(Void v) {
			
			// Operation is no longer needed in the executing queue - get it out
			// so that processing can continue.
			config.getOpQueue().removeFromQueue(this);
			
			// The cancel entry is consumed here, so the same callback object can be reused for a
			// later operation.
			if (cancelTable.containsKey(resultReady))
				cancelTable.remove(resultReady);
			else
				resultReady.GNResultReady(result);
		}
		
		@Override
		public void executeOperation() {
			execute();
		}

		@Override
		public void reportLoginError(GNResult errorResult) {
			// Login errors are wrapped as a search result and go straight to the callback. The
			// cancel table is not consulted.
			GNSearchResult errorSearchResult = new GNSearchResult(errorResult);
			resultReady.GNResultReady(errorSearchResult);
		}
	}
	
	/**
	 * Same lifecycle as GNOperationSearchTask, delivering a GNFingerprintResult.
	 */
	static abstract class GNOperationFingerprintTask extends AsyncTask<Void, Object, Void> implements FPXCallback, GNOperation {
		
		protected GNOperationFingerprintTask (GNConfig config, GNFingerprintResultReady resultReady, GNFingerprintResult result){
			super();
			this.config = config;
			this.resultReady = resultReady;
			this.result = result;
		}
		
		protected GNConfig config;
		protected GNFingerprintResultReady resultReady;
		protected GNFingerprintResult result;
		protected FPXJNI fingerprinter;
		
		@Override
		protected Void doInBackground(Void... params) {
			// Any throwable becomes error 1000 with a fixed message. The original message goes
			// only to the debug log.
			try{
				doInBackground();
			}catch(Throwable e){
				fpxDebugMsg("GNResult.UnhandledError stack trace: " + stackTraceToString(e));
				result = new GNFingerprintResult(config);
				result.setErrCode(1000);
				result.setErrMessage("unhandled error in operation thread");
			}
			return null;
		}
		
		protected abstract void doInBackground();
		
		@Override
		public void fpxStatusUpdate(GNStatusEnum status, String msg, int percentComplete) {
			GNAssert.Assert(msg != null, "status msg is null");
			publishProgress("STATUS", status, msg, new Integer(percentComplete));
		}

		
		@Override
		public void fpxDebugMsg(String msg) {
			GNAssert.Assert(msg != null, "fpxDebugMsg msg is null");
			publishProgress("DEBUG", msg);
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			GNAssert.Assert(resultReady != null, "resultReady is null");
			
			// Once cancelled, status callbacks and debug-log messages are both dropped.
			if(cancelTable.containsKey(resultReady))
				return;
			
			if( ((String) values[0]).equals("STATUS") ) {
				GNStatusEnum status = (GNStatusEnum) values[1];
				String msg = (String) values[2];
				Integer percentComplete = (Integer) values[3];
				if (resultReady instanceof GNOperationStatusChanged) {
					GNStatus statusObj = new GNStatus(status, msg, percentComplete);
					((GNOperationStatusChanged)resultReady).GNStatusChanged(statusObj);
				}
			} else {
				String msg = (String) values[1];
				config.appendToDebugLog(msg);
			}
		}
		
		@Override
		protected void onPostExecute(Void v) {
			
			// Operation is no longer needed in the executing queue - get it out
			// so that processing can continue.
			config.getOpQueue().removeFromQueue(this);
			
			// The cancel entry is consumed here, so the callback can be reused.
			if (cancelTable.containsKey(resultReady))
				cancelTable.remove(resultReady);
			else
				resultReady.GNResultReady(result);
		}
		
		@Override
		public void executeOperation() {
			execute();
		}

		@Override
		public void reportLoginError(GNResult errorResult) {
			GNFingerprintResult errorFingerprintResult = new GNFingerprintResult(errorResult);
			resultReady.GNResultReady(errorFingerprintResult);
		}
	}
	
	static class GNOperationFingerprintStreamFromMic extends GNOperationFingerprintTask {
		private String error;
		/**
		 * Static, so the flag is shared by every instance of this class. A cancelMic() call
		 * reaches whichever recording is running, and each new instance resets it to false in its
		 * constructor.
		 */
		private static boolean isCancelled;
		
		GNOperationFingerprintStreamFromMic (GNConfig config, GNFingerprintResultReady resultReady, GNFingerprintResult result){
			super(config, resultReady, result);
			// Number of bytes to record for the required fingerprint block count
			switch( Integer.valueOf(config.getProperty("requiredFingerprintBlock")) ){
				case 1:
					length = 56000;
					break;
				case 2:
					length = 104000;
					break;
				case 3:
					length = 152000;
					break;
				case 4:
					length = 200000;
					break;
				default:
					length = 248000;
					break;
			}
			samples = new byte[length];
			isCancelled = false;
		}
		
		int length;
		
		byte samples[];
                  
		static void cancelMic() {
			isCancelled = true;
		}
		
		private boolean recordFromMic() {
			final int sampleRate = 8000; // 8 kHz
			final int length = this.length;
			// With a 56000-byte buffer, each read asks for 5600 bytes, so a full recording takes
			// about ten reads and ten progress updates.
			final int fillBytes = length / 10; // Fill in tenths of the total length.

			// The AudioRecord buffer size is the full recording length in bytes, so the whole
			// recording fits in the recorder's own buffer.
			AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
	                AudioFormat.ENCODING_PCM_16BIT, length);

			// An uninitialized recorder, an exception from startRecording, or a recorder that is
			// not in recording state all fail before any read. The recorder is released on
			// those paths.
			if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
				this.error = "An error occurred while recording from the microphone. The audio record state returned uninitialized";
				recorder.release();
				return false;
			} else {
				try {
					recorder.startRecording();
				} catch (Exception e) {
					this.error = "An exception occurred while recording from the microphone: " + e.getMessage();
					recorder.release();
					return false;
				}
				if(recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING ){
					this.error = "An error occurred while recording from the microphone. The audio recording not able to start.";
					recorder.release();
					return false;
				}
			}
			
			int offset = 0;  // sample data index
			int count = fillBytes;  // bytes to fill this cycle
			while (offset < length) {
				
				// Both the static mic flag and a cancelTable entry for this callback stop the
				// loop. The partial buffer then makes this method return false.
				if (isCancelled || cancelTable.containsKey(resultReady)) {
					isCancelled = false;
					this.error = "Cancelled during recording.";
					break;
				} 
				else 
				{
					// The last read is clamped to the bytes still free, so the read never writes
					// past the end of samples.
					if ((offset + count) >= length) {
						count = length - offset;
					}
					// The read may return fewer bytes than requested. offset advances by what was
					// actually read, so the loop keeps going until the buffer is full.
					int results = recorder.read(samples, offset, count);
					if (results == AudioRecord.ERROR) {
						this.error = "Error reading audio buffer. No bytes read.";
						break;
					}
					
					offset += results;
					// Progress is measured against the full buffer: 28000 of 56000 bytes gives 50.
					int percentComplete = (int) (100.0 * offset / this.length);

					fpxStatusUpdate(GNStatusEnum.RECORDING, "Recording", percentComplete);
				}
			}
			
			// The recorder is stopped and released on every path that reaches the loop, including
			// cancel and read errors.
			recorder.stop();
			recorder.release();
			
			// A recording that ended before the buffer was filled counts as a failure.
			if (offset < this.length) { 
				return false;
			}
			return true;
		}

		private void saveRecordedPcmToDebugLog(GNSampleBuffer capturedBuffer) {
			File debugFile = null;
			// Written only when debugging is enabled and there is sample data. The file is
			// overwritten on each call.
			if ( capturedBuffer != null && capturedBuffer.samples != null && config.getBooleanProperty("debugEnabled") ){
				String path = config.getProperty("debugLog")+"/recorded.pcm";
				debugFile = new File(path);
				FileOutputStream fos = null;
				try {
					File dir = debugFile.getParentFile();
					// mkdir creates only the last directory level. If the parent is still missing,
					// nothing is written.
					if (!dir.exists()) dir.mkdir();
					if (!dir.exists()) return;
					fos = new FileOutputStream(debugFile, false);
					fos.write(capturedBuffer.samples);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					Log.d("Ixdavan MobileSDK","Can't write PCM data to log file.");
				} finally {
					if (fos != null)
						try {
							fos.close();
						} 
						catch (IOException e) {
							e.printStackTrace();
						}
				}
			}
			
			return;
		}
		
		@Override
		protected void doInBackground() {
			// The static flag is checked before recording starts, so a cancelMic() issued earlier
			// skips the microphone entirely.
			if (isCancelled || !recordFromMic()){
				// error stays null when cancellation came only through the static flag before
				// recording, so the cancel text is used.
				if(this.error == null)
					this.error = "Cancelled during recording.";
				result.setErrCode(3000);
				result.setErrMessage(this.error);
				return;
			}
			// Wraps the recorded bytes as 2 bytes per sample, 1 channel, 8000 Hz, matching the
			// AudioRecord setup.
			GNSampleBuffer capturedBuffer = new GNSampleBuffer(samples, 2, 1, 8000);
			
			fingerprinter = new FPXJNI();
			
			// Classify PCM
			String[] classifyResult = fingerprinter.classifyMIDStreamFromPcm(capturedBuffer, this, config);
			String classifyErrMessage = classifyResult[0];
			String boundaryOffsets = classifyResult[1];
			
			// Classification runs before fingerprinting. Its failure is reported as 3003, and
			// fingerprinting is skipped.
			if (classifyErrMessage != null) {
				// Log classify error
				saveRecordedPcmToDebugLog(capturedBuffer);
				result.setErrCode(3003);
				result.setErrMessage(classifyErrMessage);
				return;
			}
			
			String[] fingerprintResult = fingerprinter.fingerprintMIDStreamFromPcm(capturedBuffer, this, config);
			String fingerprintErrMessage = fingerprintResult[0];
			String fpData = fingerprintResult[1];
			// The captured PCM is written to the debug log after fingerprinting, whether or not it
			// succeeded.
			saveRecordedPcmToDebugLog(capturedBuffer);
			
			if (fingerprintErrMessage != null)	{
				result.setErrCode(3000);
				result.setErrMessage(fingerprintErrMessage);
				return;
			}
			// The classifier's boundary offsets are inserted just before the "<AUDIO>" tag of the
			// fingerprint XML. indexOf returns -1 if the tag is absent, and substring then throws.
			int endPos = fpData.indexOf("<AUDIO>");
			String ofStr = fpData.substring(0, endPos) + boundaryOffsets + fpData.substring(endPos);				
			result.setFingerprintData(ofStr);
			
		}
	}
	
	static class GNOperationFingerprintMIDStreamFromPCM extends GNOperationFingerprintTask {

		GNOperationFingerprintMIDStreamFromPCM (GNConfig config, GNFingerprintResultReady resultReady, GNFingerprintResult result, GNSampleBuffer sampleBuffer){
			super(config, resultReady, result);
			this.sampleBuffer = sampleBuffer;
		}
		protected GNSampleBuffer sampleBuffer;
		
		@Override
		protected void doInBackground() {
			fingerprinter = new FPXJNI();
			
			// Fingerprint the audio buffer
			fpxStatusUpdate(GNStatusEnum.FINGERPRINTING, "Fingerprinting PCM ", 0);
			
			// Classify PCM
			String[] classifyResult = fingerprinter.classifyMIDStreamFromPcm(this.sampleBuffer, this, config);
			String classifyErrMessage = classifyResult[0];
			String boundaryOffsets = classifyResult[1];
		
			if (classifyErrMessage != null) {
				// Log Classify error
				result.setErrCode(3003);
				result.setErrMessage(classifyErrMessage);
			} else {
					
				// Fingerprint the audio buffer
				
				String[] fingerprintResult = fingerprinter.fingerprintMIDStreamFromPcm(sampleBuffer, this, config);
				String fingerprintErrMessage = fingerprintResult[0];
				String fpData = fingerprintResult[1];
				
				if (fingerprintErrMessage != null)	{
					result.setErrCode(3000);
					result.setErrMessage(fingerprintErrMessage);
				}
				else {
					// Boundary offsets go in front of "<AUDIO>" in the fingerprint data, the same
					// way as in the mic operation.
					int endPos = fpData.indexOf("<AUDIO>");
					String ofStr = fpData.substring(0, endPos) + boundaryOffsets + fpData.substring(endPos);				
					result.setFingerprintData(ofStr);
				}
			}
		}
	}
	
	static class GNOperationFingerprintMIDFileFromPCM extends GNOperationFingerprintTask {
		
		GNOperationFingerprintMIDFileFromPCM (GNConfig config, GNFingerprintResultReady resultReady, GNFingerprintResult result, GNSampleBuffer sampleBuffer){
			super(config, resultReady, result);
			this.sampleBuffer = sampleBuffer;
		}
		protected GNSampleBuffer sampleBuffer;
		
				
		@Override
		protected void doInBackground() {
			fingerprinter = new FPXJNI();
			
			fpxStatusUpdate(GNStatusEnum.FINGERPRINTING, "Fingerprinting PCM ", 0);
			
			String[] fingerprintResult = fingerprinter.fingerprintMIDFileFromPcm(this.sampleBuffer, this, config);
			String fingerprintErrMessage = fingerprintResult[0];
			String fpData = fingerprintResult[1];
			
			if (fingerprintErrMessage != null)	{
				result.setErrCode(3000);
				result.setErrMessage(fingerprintErrMessage);
			}
			else {	
				result.setFingerprintData(fpData);
			}
		}
	}
	
	static class GNOperationFingerprintMIDFileFromFile extends GNOperationFingerprintTask {
		
		GNOperationFingerprintMIDFileFromFile (GNConfig config, GNFingerprintResultReady resultReady, GNFingerprintResult result, String filename){
			super(config, resultReady, result);
			this.filename = filename;
		}
		protected String filename;

		@Override
		protected void doInBackground() {
			fingerprinter = new FPXJNI();
			
			fpxStatusUpdate(GNStatusEnum.FINGERPRINTING, "Fingerprinting " + this.filename, 0);
			
			File f = new File(filename);
			
			String[] fingerprintResult = fingerprinter.fingerprintMIDFileFromFile(f, this, config);
			String fingerprintErrMessage = fingerprintResult[0];
			String fpData = fingerprintResult[1];
			
			if (fingerprintErrMessage != null)	{
				result.setErrCode(3000);
				result.setErrMessage(fingerprintErrMessage);
			}
			else {	
				result.setFingerprintData(fpData);
			}
		}
	}
	
	
	static class GNOperationRecognizeStreamFromMic extends GNOperationSearchTask {
		private String error;
		/**
		 * Static, so the flag is shared by every instance of this class. The constructor resets it
		 * to false for each new operation.
		 */
		private static boolean isCancelled;
		/**
		 * Per instance, so at most one no-op request is sent for each recording.
		 */
		public boolean isNoopSent = false;
		
		GNOperationRecognizeStreamFromMic (GNConfig config, GNSearchResultReady resultReady, GNSearchResult result){
			super(config, resultReady, result);
			// Number of bytes to record for the required fingerprint block count
			switch( Integer.valueOf(config.getProperty("requiredFingerprintBlock")) ){
				case 1:
					length = 56000;
					break;
				case 2:
					length = 104000;
					break;
				case 3:
					length = 152000;
					break;
				case 4:
					length = 200000;
					break;
				default:
					length = 248000;
					break;
			}
			samples = new byte[length];
			isCancelled = false;
		}
		
		int length;
		
		byte samples[];
                  
		static void cancelMic() {
			isCancelled = true;
		}
		
		private boolean recordFromMic() {
			final int sampleRate = 8000; // 8 kHz
			final int length = this.length;
			final int fillBytes = length / 10; // Fill in tenths of the total length.
			
			/*
			 * A no-op request is sent once, when the recording progress reaches the configured trigger time.
			 */
		
			AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
	                AudioFormat.ENCODING_PCM_16BIT, length);

			if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
				this.error = "An error occurred while recording from the microphone. The audio record state returned uninitialized";
				recorder.release();
				return false;
			} else {
				try {
					recorder.startRecording();
				} catch (Exception e) {
					this.error = "An exception occurred while recording from the microphone: " + e.getMessage();
					recorder.release();
					return false;
				}
				if(recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING ){
					this.error = "An error occurred while recording from the microphone. The audio recording not able to start.";
					recorder.release();
					return false;
				}
			}
			
			int offset = 0;  // sample data index
			int count = fillBytes;  // bytes to fill this cycle
			while (offset < length) {
				
				if (isCancelled || cancelTable.containsKey(resultReady)) {
					isCancelled = false;
					this.error = "Cancelled during recording.";
					break;
				} 
				else 
				{
					if ((offset + count) >= length) {
						count = length - offset;
					}
					int results = recorder.read(samples, offset, count);
					if (results == AudioRecord.ERROR) {
						this.error = "Error reading audio buffer. No bytes read.";
						break;
					}
					
					offset += results;
					// Progress percentage over the whole buffer. It also gates the no-op request
					// below.
					int percentComplete = (int) (100.0 * offset / this.length);
					
				
					// Trigger point in percent, read on every loop pass. parseInt throws if the
					// protected property is missing or not numeric.
					int noop_trigger_time=Integer.parseInt(config.getProtectedProperty("content.noop.trigertime"));
					final GNNoOpPostHandler tempPost= new GNNoOpPostHandler(config,this);
					// The no-op is sent at most once, and only while progress is between the
					// trigger value and 80 percent. If the trigger is above 80, it is never sent.
					if(percentComplete >= noop_trigger_time && percentComplete <= 80 && !isNoopSent ) {
						String formatedXML=tempPost.formatXML();
						// isNoopSent is set only when a request was actually started. An empty XML
						// lets a later pass try again.
						if(!TextUtils.isEmpty(formatedXML)){
							 tempPost.execute(formatedXML);
							 isNoopSent =true;
						}
					}
					fpxStatusUpdate(GNStatusEnum.RECORDING, "Recording", percentComplete);
				}

			}
			
		
			
			recorder.stop();
			recorder.release();
			
			// A recording that ended before the buffer was filled counts as a failure.
			if (offset < this.length) { 
				return false;
			}
		
			
			return true;
		}

		private void saveRecordedPcmToDebugLog(GNSampleBuffer capturedBuffer) {
			File debugFile = null;
			if ( capturedBuffer != null && capturedBuffer.samples != null && config.getBooleanProperty("debugEnabled") ){
				String path = config.getProperty("debugLog")+"/recorded.pcm";
				debugFile = new File(path);
				FileOutputStream fos = null;
				try {
					File dir = debugFile.getParentFile();
					if (!dir.exists()) dir.mkdir();
					if (!dir.exists()) return;
					fos = new FileOutputStream(debugFile, false);
					fos.write(capturedBuffer.samples);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					Log.d("Ixdavan MobileSDK","Can't write PCM data to log file.");
				} finally {
					if (fos != null)
						try {
							fos.close();
						} 
						catch (IOException e) {
							e.printStackTrace();
						}
				}
			}
			
			return;
		}
		
		@Override
		protected void doInBackground() {
			 // The static flag is checked before recording starts. A null error means
			 // cancellation, and 3000 is reported either way.
			 if (isCancelled || !recordFromMic()){
				 if(this.error == null)
					 this.error = "Cancelled during recording.";
				 
				 result.setErrCode(3000);
				 result.setErrMessage(this.error);
				 return;
			 }
			
				 GNSampleBuffer capturedBuffer = new GNSampleBuffer(samples, 2, 1, 8000);
				 
				 fingerprinter = new FPXJNI();

				// Classify PCM
				 String[] classifyResult = fingerprinter.classifyMIDStreamFromPcm(capturedBuffer, this, config);
				 String classifyErrMessage = classifyResult[0];
				 String boundaryOffsets = classifyResult[1];
	        	
				 if (classifyErrMessage != null) {
					 // Log classify error
					 saveRecordedPcmToDebugLog(capturedBuffer);
					 result.setErrCode(3003);
					 result.setErrMessage(classifyErrMessage);
					 return;
				 }
				// Fingerprint the audio buffer
				 String[] fingerprintResult = fingerprinter.fingerprintMIDStreamFromPcm(capturedBuffer, this, config);
				 String fingerprintErrMessage = fingerprintResult[0];
				 String fpData = fingerprintResult[1];
				 saveRecordedPcmToDebugLog(capturedBuffer);
				
				 if (fingerprintErrMessage != null)	{
					 result.setErrCode(3000);
					 result.setErrMessage(fingerprintErrMessage);
					 return;
				 }
				 // Splices the boundary offsets in before "<AUDIO>". This must happen before the
				 // data is stored on the result, because the lookup below posts the result's
				 // fingerprint.
				 int endPos = fpData.indexOf("<AUDIO>");
				 String ofStr = fpData.substring(0, endPos) + boundaryOffsets + fpData.substring(endPos);				
				 result.setFingerprintData(ofStr);
				 
				 // The lookup runs on this background thread. The post handler fills in result
				 // before onPostExecute hands it to the callback.
				 fpxStatusUpdate(GNStatusEnum.WEBSERVICES, "Contacting Webservices", 0);
				
			     GNAlbumCoverArtPostHandler postTask = new GNAlbumCoverArtPostHandler(config, resultReady, result, this);
				 String retStr = postTask.formatXML();
				 postTask.doPost(retStr);
		}
	}
	
	static class GNOperationRecognizeMIDStreamFromPCM extends GNOperationSearchTask {

		GNOperationRecognizeMIDStreamFromPCM (GNConfig config, GNSearchResultReady resultReady, GNSearchResult result, GNSampleBuffer sampleBuffer){
			super(config, resultReady, result);
			this.sampleBuffer = sampleBuffer;
		}
		protected GNSampleBuffer sampleBuffer;
		
		@Override
		protected void doInBackground() {
			fingerprinter = new FPXJNI();
			// Fingerprint the audio buffer
			fpxStatusUpdate(GNStatusEnum.FINGERPRINTING, "Fingerprinting PCM ", 0);
			// Classify PCM
			String[] classifyResult = fingerprinter.classifyMIDStreamFromPcm(this.sampleBuffer, this, config);
			String classifyErrMessage = classifyResult[0];
			String boundaryOffsets = classifyResult[1];
		
			if (classifyErrMessage != null) {
				// Log Classify error
				result.setErrCode(3003);
				result.setErrMessage(classifyErrMessage);
			} else {
					
				// Fingerprint the audio buffer
				
				String[] fingerprintResult = fingerprinter.fingerprintMIDStreamFromPcm(sampleBuffer, this, config);
				String fingerprintErrMessage = fingerprintResult[0];
				String fpData = fingerprintResult[1];
				
				if (fingerprintErrMessage != null)	{
					result.setErrCode(3000);
					result.setErrMessage(fingerprintErrMessage);
				}
				else {
					// Here the offsets are spliced in only when the classifier returned some.
					// Otherwise the fingerprint data is stored unchanged.
					if(boundaryOffsets != null) {
						int endPos = fpData.indexOf("<AUDIO>");
						fpData = fpData.substring(0, endPos) + boundaryOffsets + fpData.substring(endPos);   
					}              	
					result.setFingerprintData(fpData);
				     
					// Actually run the recognize process remotely and return the resulting
				     // metadata over Webservices.
					fpxStatusUpdate(GNStatusEnum.WEBSERVICES, "Contacting Webservices", 0);
				     GNAlbumCoverArtPostHandler postTask = new GNAlbumCoverArtPostHandler(config, resultReady, result, this);
					String retStr = postTask.formatXML();
					postTask.doPost(retStr);
				}
			}
		}
	}
	
	static class GNOperationRecognizeMIDFileFromPCM extends GNOperationSearchTask {
		
		GNOperationRecognizeMIDFileFromPCM (GNConfig config, GNSearchResultReady resultReady, GNSearchResult result, GNSampleBuffer sampleBuffer){
			super(config, resultReady, result);
			this.sampleBuffer = sampleBuffer;
		}
		protected GNSampleBuffer sampleBuffer;
		
				
		@Override
		protected void doInBackground() {
			fingerprinter = new FPXJNI();
			
			fpxStatusUpdate(GNStatusEnum.FINGERPRINTING, "Fingerprinting PCM ", 0);
			
			String[] fingerprintResult = fingerprinter.fingerprintMIDFileFromPcm(this.sampleBuffer, this, config);
			String fingerprintErrMessage = fingerprintResult[0];
			String fpData = fingerprintResult[1];
			
			if (fingerprintErrMessage != null)	{
				result.setErrCode(3000);
				result.setErrMessage(fingerprintErrMessage);
			}
			else {	
				result.setFingerprintData(fpData);
				
				// Actually run the recognize process remotely and return the resulting
			     // metadata over Webservices.
				fpxStatusUpdate(GNStatusEnum.WEBSERVICES, "Contacting Webservices", 0);
			     GNAlbumCoverArtPostHandler postTask = new GNAlbumCoverArtPostHandler(config, resultReady, result, this);
				String retStr = postTask.formatXML();
				postTask.doPost(retStr);
				
			}
		}
	}
	
	static class GNOperationRecognizeMIDFileFromFile extends GNOperationSearchTask {
		
		GNOperationRecognizeMIDFileFromFile (GNConfig config, GNSearchResultReady resultReady, GNSearchResult result, String filename){
			super(config, resultReady, result);
			this.filename = filename;
		}
		protected String filename;

		@Override
		protected void doInBackground() {
			fingerprinter = new FPXJNI();
			
			fpxStatusUpdate(GNStatusEnum.FINGERPRINTING, "Fingerprinting " + this.filename, 0);
			
			File f = new File(filename);
			
			String[] fingerprintResult = fingerprinter.fingerprintMIDFileFromFile(f, this, config);
			String fingerprintErrMessage = fingerprintResult[0];
			String fpData = fingerprintResult[1];
			
			if (fingerprintErrMessage != null)	{
				result.setErrCode(3000);
				result.setErrMessage(fingerprintErrMessage);
			}
			else {	
				result.setFingerprintData(fpData);
				
				// Actually run the recognize process remotely and return the resulting
			     // metadata over Webservices.
				fpxStatusUpdate(GNStatusEnum.WEBSERVICES, "Contacting Webservices", 0);
			     GNAlbumCoverArtPostHandler postTask = new GNAlbumCoverArtPostHandler(config, resultReady, result, this);
				String retStr = postTask.formatXML();
				postTask.doPost(retStr);
				
			}
		}
	}

	
	/**
	 * Internal task to perform background login and return the result to the ResultReady.
	 */
	static class GNOperationsAsyncWebservicesLogin extends AsyncTask<Void, Object, Void> implements FPXCallback {
		/**
		 * Must be set before execute(). The constructor of an AsyncTask subclass takes no
		 * arguments here.
		 */
		protected GNRegistrationPostHandler handler;
		void setHandler(GNRegistrationPostHandler handler) {
			this.handler = handler;
		}

		/**
		 * Perform login upon the background thread
		 */
		@Override
		protected Void doInBackground(Void... params) {
			String xmlRequest = handler.formatXML();
			handler.doPost(xmlRequest);
			return null;
		}

		/**
		 * Perform post-operation updates of the GNConfig object upon the UI thread, so that there are no
		 * issues with threading.
		 */
		@Override
		protected void onPostExecute(Void v) {
			
			// Runs on the UI thread, so config flags are updated there.
			GNResult result = handler.getResult();
			GNConfig config = handler.getConfig(); 
			GNOperationQueue queue = config.getOpQueue();
			
			if( result.isFailure() ) {
				// Only 5003 marks the client id as invalid. That blocks all later search calls on
				// this config. Other failures still allow a retry.
				if( result.getErrCode() == 5003 )
					config.setRegisterInvalidClientIdFailure(true);
				config.appendToDebugLog(handler.getResultData());
				
				// Pending is cleared before the queue is notified, so operations released by the
				// queue see the final login state.
				config.setRegisterResultPending(false);
				// Upon failure, notify anything that has been waiting
				queue.webservicesLoginFailed(result);
			} else {
				// Upon success, remember the User-Id returned by the Webservices for future
			    // Webservices communications.
				handler.saveUserId();
				
				config.setRegisterResultPending(false);
				// Upon success, complete anything that has been waiting.
				queue.webservicesLoginWorked();
			}
		}

		@Override
		public void fpxStatusUpdate(GNStatusEnum status, String msg, int percentComplete) {
			// Should never happen.
			GNAssert.Assert(false, "fpxStatusUpdate() can't be invoked on login");
		}
		
		@Override
		public void fpxDebugMsg(String msg) {
			GNAssert.Assert(msg != null, "fpxDebugMsg msg is null");
			publishProgress("DEBUG", msg);
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			
			GNConfig config = handler.getConfig(); 
			String msg;
			
			String status = (String) values[0];
			msg = (String) values[1];
			
			// Only "DEBUG" entries are published by this task.
			GNAssert.Assert(status.equals("DEBUG"), "DEBUG is only supported option");
	
			config.appendToDebugLog(msg);
		}
		
	}
	
	
	// Fetches album information by GN ID.
		static class GNOperationAlbumFetch extends GNOperationSearchTask {
	        String gnId;
	        GNOperationAlbumFetch(GNConfig config, GNSearchResultReady resultReady, GNSearchResult result, String gnId){
	            super(config, resultReady, result);
	            this.gnId = gnId;
	        }
	        
	        @Override
	        protected void doInBackground() {
	        	fpxStatusUpdate(GNStatusEnum.WEBSERVICES, "Contacting Webservices", 0);
	            // The same fetch handler is used for both track and album GN IDs.
	            GNAlbumFetchFromIDPostHandler postTask = new GNAlbumFetchFromIDPostHandler(config, resultReady, result, this, gnId);
	            String xmlStr = postTask.formatXML();
	            postTask.doPost(xmlStr);
	        }
	}  
		// Looks up the fingerprint data already set on the result.
		
		static class GNOperationRecognizeFingeprint extends GNOperationSearchTask{
				
				GNOperationRecognizeFingeprint(GNConfig config ,GNSearchResultReady resultReady, GNSearchResult result){
				super(config,resultReady,result);
				
			}
			
			@Override
			protected void doInBackground() {
			fpxStatusUpdate(GNStatusEnum.WEBSERVICES, "Contacting Webservices", 0);
			// Posts the fingerprint already stored on result by searchByFingerprint.
			GNAlbumCoverArtPostHandler postTask = new GNAlbumCoverArtPostHandler(config, resultReady, result, this);
			String retStr = postTask.formatXML();
			postTask.doPost(retStr);
		}
			
	}
			// for album Id calls 
		
	static class GNOperationAlbumIdFile extends GNOperationSearchTask {
		
		/**
		 * Groups not yet finished with their web service call. doInBackground waits until this
		 * reaches zero. Cancellation forces it to zero.
		 */
		int numberofGroupsToProcess ;
		
		GNOperationAlbumIdFile(GNConfig config, GNSearchResultReady resultReady, GNSearchResult result, String directoryPath){
			super(config, resultReady, result);
			this.directoryPath = directoryPath;
			this.filenames = null;
			this.attributeList = null;
		}
		protected String directoryPath;
		
		@SuppressWarnings("unchecked")
		GNOperationAlbumIdFile(GNConfig config, GNSearchResultReady resultReady, GNSearchResult result, List<?> attributes,Opeartion operation){
			super(config, resultReady, result);
			this.directoryPath = null;
			switch(operation)
			{
			case FILE_OPERATION:
				this.filenames = (List<String>) attributes;
				this.attributeList = null;
				break;
			case FILE_LIST_OPERATION:
				this.attributeList = new ArrayList<GNAlbumIdAttributes>((List<GNAlbumIdAttributes>) attributes);
				this.filenames = null;
				// Entry errors are added to the result passed in, which must be a
				// GNAlbumIDSearchResult.
				GNAlbumIDSearchResult filesWithError=(GNAlbumIDSearchResult)this.result;
				ArrayList<GNAlbumIdAttributes> filesWithFpData = new ArrayList<GNAlbumIdAttributes>();
				for (GNAlbumIdAttributes albumIdAtt:attributeList){
					String identifier=albumIdAtt.getIdentifier();
					String filePath= albumIdAtt.getFilePath();
					boolean skip=false;
					String errorMessage="";
					// An entry with no identifier uses its file path as the identifier. Getters
					// returning null throw here.
					if(identifier.equals("")){
						if(filePath.equals("")){
							// An entry with neither identifier nor path gets an error record and
							// is dropped.
							skip=true;
							errorMessage="No file identifier specified";
						}else{
							albumIdAtt.setIdentifier(filePath);
						}
						
					}
					// Only files with a known media type are kept
					if(!filePath.equals("") && MediaType.getFileType(filePath) != MediaType.GNMediaFileType.SRC_UNKNOWN){
						filesWithFpData.add(albumIdAtt);
					}
	
					if(skip){
						ArrayList<GNAlbumIDFileError> errlist;
						if(filesWithError.getErrorResponses() == null)
							errlist = new ArrayList<GNAlbumIDFileError>();
						else
							errlist=filesWithError.getErrorResponses();
						GNAlbumIDFileError err=new GNAlbumIDFileError(errorMessage,"",filePath);
						errlist.add(err);
						filesWithError.setErrorResponses(errlist);
					}
				}
				this.attributeList = filesWithFpData;
				this.result = filesWithError;
				break;
				
			default:
				break;
			}
			
		}
		
		protected List<String> filenames;
		protected ArrayList<GNAlbumIdAttributes> attributeList;	
		protected ArrayList<GNAlbumIdAttributes> albumId_NoMatchFiles;
		
		// Logic to manage no of webservices tasks that can run in parallel. 
		private ArrayList<ArrayList<GNAlbumIdAttributes>> webServicePendingQueue;
		private int currentWebserviceRunningTasks = 0;
		/**
		 * At most one web service call runs at a time. Further groups wait in
		 * webServicePendingQueue.
		 */
		private int MAX_WSQUEUECOUNT = 1;
		final synchronized void checkAndEnqueueForNextWebserviceCall()
		{
			// Called from a worker thread after a call finishes, and starts the oldest waiting
			// group.
			synchronized (webServicePendingQueue) {
				if(webServicePendingQueue.size() > 0 )
				{
					ArrayList<GNAlbumIdAttributes> next = webServicePendingQueue.get(0);
					webServicePendingQueue.remove(0);
					enQueueWebserviceTaskWithGroup(next);
				}
			}
		}
		
		protected synchronized void enQueueWebserviceTaskWithGroup(final ArrayList<GNAlbumIdAttributes> list)
		{
			// A cancelled operation queues nothing and clears all pending work.
			if (cancelTable.containsKey(resultReady))
				this.cancelAlbumIdCalled();
			
			else{
			// The check and increment run under the object lock, like the decrement, so the limit
			// holds.
			if(currentWebserviceRunningTasks < MAX_WSQUEUECOUNT)
			{
				currentWebserviceRunningTasks++;
				// Each web service call runs on its own thread. On completion it decrements the
				// counters, then starts the next pending group.
				Thread t = new Thread( new Runnable() {
					public void run() {
						callWebserviceWithcurrentgroupToQuery(list, false);
						decrementWSCompletedCounters();
						checkAndEnqueueForNextWebserviceCall();
					}
				});
				t.start();
				
			}
			else
			{
				// Maximum threads already running, add current request to pending queue.
				webServicePendingQueue.add(list);
			}
			}
		}
		/**
		 * Counts one group as finished and frees a web service slot.
		 */
		final synchronized void decrementWSCompletedCounters()
		{
			this.numberofGroupsToProcess--;
			currentWebserviceRunningTasks--;
		}
		
		/// Logic to manage number of parallel fingerprinting tasks
		
		private int currentGroupRunningTasks = 0;
		private ArrayList<GNAlbumIdGroup> groupPendingQueue;
		/**
		 * At most two groups are fingerprinted at once. Further groups wait in groupPendingQueue.
		 */
		private int MAX_GROUPQUEUECOUNT = 2;
				
		/**
		 * Starts the next waiting group. The running-task count drops only when a pending group
		 * exists to take over the slot.
		 */
		final synchronized void checkAndEnqueueForNextGroup()
		{
			if(groupPendingQueue.size() > 0 )
			{
				GNAlbumIdGroup next = groupPendingQueue.get(0);
				groupPendingQueue.remove(0);
				currentGroupRunningTasks--;
				enQueueGroupTaskWithGroup(next,this);
				
			}
		}
		
		/**
		 * Clears all pending work and sets the group count to zero, so the wait loop in
		 * doInBackground ends.
		 */
		final synchronized void cancelAlbumIdCalled()
		{
			this.config.appendToDebugLog("AlbumId cancel invoked");
			this.numberofGroupsToProcess = 0;
			this.webServicePendingQueue.clear();
			this.groupPendingQueue.clear();
			this.albumId_NoMatchFiles.clear();
		}
		
		private synchronized void enQueueGroupTaskWithGroup(final GNAlbumIdGroup list, final GNOperationAlbumIdFile currentObject)
		{
				if(currentGroupRunningTasks < MAX_GROUPQUEUECOUNT)
				{
					currentGroupRunningTasks++;
					Thread t = new Thread( new Runnable() {
						public void run() {
								
								ArrayList<GNAlbumIdAttributes> groupFiles = list.getFilesAttributes();
								// Files are fingerprinted only when the fingerprint preference is
								// on. Otherwise the group goes to the web service with tag or ID
								// data only.
								if(config.getBooleanProperty("content.albumId.queryPreference.useFingerprint"))
								{
									for (Iterator it = groupFiles.iterator(); it.hasNext();) {
										
										// Cancellation is checked before each file. The group
										// stops without reaching the web service.
										if (cancelTable.containsKey(resultReady))
										{
											cancelAlbumIdCalled();
											return ;
										}
										GNAlbumIdAttributes atr1 = (GNAlbumIdAttributes) it.next();
										String filePath = atr1.getFilePath();									
										currentObject.fpxStatusUpdate(GNStatusEnum.FINGERPRINTING, "Fingerprinting " + filePath, 0);
										File f = new File(filePath);
										
										String[] fingerprintResult = new FPXJNI().fingerprintMIDFileFromFile(f, currentObject, config);
										String fingerprintErrMessage = fingerprintResult[0];
										String fpData = fingerprintResult[1];
										
										if (fingerprintErrMessage != null)	{
											
											// A fingerprint error is added to any earlier error on
											// the entry, separated by commas.
											if (atr1.getErrorMsg() == null || atr1.getErrorMsg().equals("") )
												atr1.setErrorMsg(fingerprintErrMessage);
											else 
												atr1.setErrorMsg(atr1.getErrorMsg() +"," +fingerprintErrMessage);							
										}
										else {	
											atr1.setFingerprintData(fpData);		
										}
									}
								}
								// After fingerprinting, the group moves to the web service stage,
								// and then the next waiting group is started.
								enQueueWebserviceTaskWithGroup(groupFiles);
								checkAndEnqueueForNextGroup();
							}
					});
					t.start();
				}
				else
				{
					// Maximum threads already running, add current request to pending queue.
					groupPendingQueue.add(list);
				}
				
		}
		
		protected void callWebserviceWithcurrentgroupToQuery(ArrayList<GNAlbumIdAttributes> currentGroupToQuery, boolean isRetry)
		{

	        final GNAlbumIDPostHandler postTask = new GNAlbumIDPostHandler(config, resultReady, (GNAlbumIDSearchResult) this.result, this, currentGroupToQuery, isRetry);
	        String xmlStr = postTask.formatXML();
	        // An empty request is skipped. The group still counts as done, through the caller.
	        if(!xmlStr.equals("") && xmlStr != null)
	        {
		        fpxStatusUpdate(GNStatusEnum.WEBSERVICES, "Contacting Webservices", 0);
		        config.appendToDebugLog("Web service call :"+new Timestamp(System.currentTimeMillis()));
		        postTask.doPost(xmlStr);
		        // Unmatched files from each call are collected under a lock, because calls run on
		        // worker threads.
		        ArrayList<GNAlbumIdAttributes> no_Match_Files = postTask.getNo_MatchResponses();
	        	if (no_Match_Files != null && no_Match_Files.size() > 0)
	        	{
	        		synchronized(albumId_NoMatchFiles)
	        		{
	        			albumId_NoMatchFiles.addAll(no_Match_Files);
	        		}
	        	}
	        } 
		}
        	      
		@Override
		protected void doInBackground() {			
			fpxStatusUpdate(GNStatusEnum.PROCESSING, "Processing Files", 0);
						
			// A directory is expanded into a file list here, on the background thread, rather than
			// in the caller.
			if (directoryPath != null) {
				    config.appendToDebugLog("Start getting files from directory path :" +new Timestamp(System.currentTimeMillis()));
					filenames = getFilesFromDirectory(directoryPath);
					config.appendToDebugLog("End of getting files from directory path:" +new Timestamp(System.currentTimeMillis()));
			}
			if (cancelTable.containsKey(resultReady))
			{
				this.config.appendToDebugLog("AlbumId cancel invoked");
				return ;
			}
			
			if (filenames!= null){
				
				// No files found gives status 9005.
				if(filenames.size() == 0)
				{
					result.setStatusCode(9005);
					return ;
				}
				
				config.appendToDebugLog("Files count: "+filenames.size());
				config.appendToDebugLog("Start scanning files :" +new Timestamp(System.currentTimeMillis()));
				boolean isID3 = config.getBooleanProperty("content.albumId.queryPreference.useTagData");
				boolean isGNID = config.getBooleanProperty("content.albumId.queryPreference.useGN_ID");
				attributeList = GNID3TagReader.getId3AttributesFromFilesArray(filenames, (GNAlbumIDSearchResult) result,isGNID,isID3, cancelTable, resultReady);
				// A null list from the tag reader ends the operation with whatever the result
				// already holds.
				if(attributeList == null)
					return ;
				config.appendToDebugLog("End scanning files :" +new Timestamp(System.currentTimeMillis()));
			}
			if (cancelTable.containsKey(resultReady))
			{
				this.config.appendToDebugLog("AlbumId cancel invoked");
				return ;
			}
			// No processable entries left gives status 9005.
			if(attributeList != null && attributeList.size() == 0) {
				  result.setStatusCode(9005);
				  return ;
			  }
			
			config.appendToDebugLog("Grouping start :" +new Timestamp(System.currentTimeMillis()));
	    	ArrayList<GNAlbumIdGroup> currentFileGroup = GNAlbumIdGroup.groupsFromAttributeList(attributeList);
	    	config.appendToDebugLog("Grouping end :" +new Timestamp(System.currentTimeMillis()));
			config.appendToDebugLog("Total groups:"+currentFileGroup.size());

		
			  
			// The counters and queues are set before any group is started, because worker threads
			// use them at once.
			numberofGroupsToProcess = currentFileGroup.size();
			albumId_NoMatchFiles = new ArrayList<GNAlbumIdAttributes>();
			webServicePendingQueue = new ArrayList<ArrayList<GNAlbumIdAttributes>>();
			groupPendingQueue = new ArrayList<GNAlbumIdGroup>();
			if (cancelTable.containsKey(resultReady))
			{
				this.config.appendToDebugLog("AlbumId cancel invoked");
				return ;
			}
			for (GNAlbumIdGroup group : currentFileGroup) {
				
				this.enQueueGroupTaskWithGroup(group, this);
			}
			// Wait until every group has been sent to the web service
			while(numberofGroupsToProcess > 0)
			{
				if(numberofGroupsToProcess < 0 )
				{
					GNAssert.Assert(false, "numberofGroupsToProcess is negative. Unexpected condition occured in operation.");
				}
				SystemClock.sleep(100);
			}
		}
		
		@Override
		protected void onPostExecute(Void v) {
			
			// Operation is no longer needed in the executing queue - get it out
			// so that processing can continue.
			config.getOpQueue().removeFromQueue(this);
			config.appendToDebugLog("Interface complete :" +new Timestamp(System.currentTimeMillis()));
			if (cancelTable.containsKey(resultReady))
				cancelTable.remove(resultReady);
			else {
				try {
					// A plain search result from the error handler is converted, so the status
					// logic below can read the album-ID lists.
					if(!(result instanceof GNAlbumIDSearchResult)) {
						result = new GNAlbumIDSearchResult(result);
					}
					GNAlbumIDSearchResult albumIDResult = (GNAlbumIDSearchResult) result;
					boolean isErrorResults = albumIDResult.getErrorResponses().size() > 0 ? true: false;
					boolean isNoMatchResults = albumIDResult.getNoMatchResponses().size() > 0 ? true: false;
					boolean isMatchResults = albumIDResult.getResponses().length > 0 ? true: false;
					
					// Errors only give 6000. Errors alongside any matches or no-matches give
					// partial status 6001. Only no-matches give 9005. No-matches plus matches give
					// 6001.
					if(isErrorResults){
						if((!isMatchResults) && (!isNoMatchResults))
						{
							result.setErrCode(6000);
							result.setErrMessage("AlbumId failed, please check files for errors.");
						}
						else {
							result.setStatusCode(6001);
						}
					}
					else if(isNoMatchResults){
						if(isMatchResults){
							result.setStatusCode(6001);
						}
						else {
							result.setStatusCode(9005);
						}
					}
					
				} catch (Exception e) {
					// The status stays unchanged if the response lists are unavailable.
				}
				
				// Responses are sorted with AlbumIdResponseComparator before delivery.
				List list = Arrays.asList(result.getResponses());
				Collections.sort(list, new AlbumIdResponseComparator());
				result.setResponses((GNSearchResponse[]) list.toArray(new GNSearchResponse[list.size()]));
				resultReady.GNResultReady(result);
			}
		}
	}
	
	static class GNOperationLyricFragmentSearch extends GNOperationSearchTask {
		String lyricFragment;
		String artist;
		
	GNOperationLyricFragmentSearch(GNConfig config, GNSearchResultReady resultReady, GNSearchResult result, String lyricFragment, String artist){
			super(config, resultReady, result);
			this.lyricFragment = lyricFragment;
			this.artist = artist;
		}
		
		@Override
		protected void doInBackground() {
			fpxStatusUpdate(GNStatusEnum.WEBSERVICES, "Contacting Webservices", 0);			
		    GNLyricFragmentSearchPostHandler postTask = new GNLyricFragmentSearchPostHandler(config, resultReady, result, this, lyricFragment, artist);
			String xmlStr = postTask.formatXML();
			postTask.doPost(xmlStr);
	}
 }
	
    static class GNOperationTextSearch extends GNOperationSearchTask {
           String artist;
           String albumTitle;
           String trackTitle;
       
            GNOperationTextSearch(GNConfig config, GNSearchResultReady resultReady, GNSearchResult result, String artist, String albumTitle, String trackTitle) {
                    super(config, resultReady, result);
                    this.artist = artist;
                    this.albumTitle = albumTitle;
                    this.trackTitle = trackTitle;
           }
        
            @Override
            protected void doInBackground() {          
                   fpxStatusUpdate(GNStatusEnum.WEBSERVICES, "Contacting Webservices", 0);
                  GNTextSearchPostHandler postTask = new GNTextSearchPostHandler(config, resultReady, result,this,artist, albumTitle,trackTitle);
                  String data = postTask.formatXML();
                  postTask.doPost(data);          
           }
		
}

    // Kind of input given to GNOperationAlbumIdFile
    enum Opeartion {
        FILE_OPERATION,
        FILE_LIST_OPERATION
    }
}
