/*
 * Collects tag attributes for a list of audio file paths. Each path is checked in turn: a missing
 * file adds a GNAlbumIDFileError to the search result's error list, and a file of known media type
 * is read through the native tag readers, MP3 through the ID3 reader and every other known type
 * through the AAC reader. After each path the loop checks whether the search was cancelled, using
 * cancelMap keyed by the searchResultReady callback, and then returns null instead of a partial
 * list.
 */
package com.ixdavan.mmid.MobileSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/*
 * Reads GN IDs and tag data (album, title, artist, genre) from MP3 and other
 * audio files through the native tag readers.
 */

class GNID3TagReader {
 static public ArrayList<GNAlbumIdAttributes>getId3AttributesFromFilesArray(List<String> filesArray,GNAlbumIDSearchResult result,boolean readGNTags,boolean readTags,Hashtable cancelMap,GNSearchResultReady searchResultReady)
	{
		//only files of a known media type are read
		ArrayList<GNAlbumIdAttributes> localList = new ArrayList<GNAlbumIdAttributes>();

		//Iterate thru each path

		for(String filePath : filesArray)
		{
			File inputFile = new File(filePath);

			if(!inputFile.exists())
			{			
				String errorMessage = new StringBuilder("Could not find ").append(inputFile.getName()).toString();
				
				ArrayList<GNAlbumIDFileError> errorList;
				// The error list is created only when the result has none yet, and it is stored
				// back after each addition so that errors from several missing files build up in
				// one list.
				if(result.getErrorResponses() == null)
					errorList = new ArrayList<GNAlbumIDFileError>();
				else
					errorList =  result.getErrorResponses();
							
				//add the errors to the list 
				errorList.add(new GNAlbumIDFileError(errorMessage,"", filePath));							
				result.setErrorResponses(errorList);
			}
			else
			{
				// Files of type SRC_UNKNOWN are skipped without an error entry, so the returned
				// list can be shorter than the input even when no file is missing.
				if(MediaType.getFileType(filePath) != MediaType.GNMediaFileType.SRC_UNKNOWN)
					localList.add(getID3InfoFromFileNative(filePath, readGNTags, readTags));
			}

			// search cancelled
			if(cancelMap.containsKey(searchResultReady))
			{
				// Cancellation is checked after the current path has been handled, so a cancel
				// during the second of five files still ends the loop there and the caller gets
				// null, not the one or two attributes already read.
				localList = null;
				break;
			}
		}

		return localList;
	}

	static GNAlbumIdAttributes getID3InfoFromFileNative(String filePath,boolean isGNIDRequired,boolean isTagsRequired)
	{
		ID3TAGJNI id3JNI = new ID3TAGJNI();
		id3JNI.GetGNID(filePath);
		
		AACTAGJNI aacJNI = new AACTAGJNI();
		GNAlbumIdAttributes attributes = new GNAlbumIdAttributes(filePath);

		// The GN ID and the tags are read separately, so a caller can ask for either, both, or
		// neither, in which case only the file path is set.
		if(isGNIDRequired)
		{
			//if file is mp3 the call mp3 library JNI else aac library JNI
			if(MediaType.getFileType(filePath) == MediaType.GNMediaFileType.SRC_MP3)
				attributes.setGnId(id3JNI.GetGNID(filePath));
			else				
				attributes.setGnId(aacJNI.GetGNID(filePath));
		}

		if(isTagsRequired)
		{
			if(MediaType.getFileType(filePath) == MediaType.GNMediaFileType.SRC_MP3)
			{
				attributes.setAlbumTitle(id3JNI.GetAlbum(filePath)); 
				attributes.setTrackTitle(id3JNI.GetTitle(filePath));		
				attributes.setArtist(id3JNI.GetArtist(filePath));
				attributes.setGenre(id3JNI.GetGenre(filePath));
			}
			else
			{
				attributes.setAlbumTitle(aacJNI.GetAlbum(filePath)); 
				attributes.setTrackTitle(aacJNI.GetTitle(filePath));		
				attributes.setArtist(aacJNI.GetArtist(filePath));
				attributes.setGenre(aacJNI.GetGenre(filePath));
			}

		}
		return attributes;
	}

	/**
	 * Prints the count and then one block per attribute, with a zero-based file number, to
	 * standard output.
	 */
	void getResult(ArrayList<GNAlbumIdAttributes> localList)
	{

		int i=0;
		System.out.println(localList.size());
		for(GNAlbumIdAttributes att : localList)
		{
			System.out.println("===================================================");
			System.out.println("File Number :"+i);
			System.out.println("===================================================");
			System.out.println("File Name :"+ att.getFilePath());
			System.out.println("Track Title :"+ att.getTrackTitle());
			System.out.println("Album Name:"+ att.getAlbumTitle());
			System.out.println("Artist Name :"+ att.getArtist());
			System.out.println("GN ID:"+ att.getGnId());
			i++;
		}
	}

}
