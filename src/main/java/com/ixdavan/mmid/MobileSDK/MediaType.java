package com.ixdavan.mmid.MobileSDK;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class MediaType {
	private static List<String> mp3TypeExtenstions = Arrays.asList(".mp3");// possible
                                                                           // MP3
                                                                           // extenstions
	private static List<String> aacTypeExtenstions = Arrays.asList(".mp4",
			".m4a", ".3gp", ".3gpp", ".3gpp2", ".3g2");// possible AAC
                                                       // extenstions
	private static List<String> wavTypeExtenstions = Arrays.asList(".wav");// possible
                                                                           // WAVE
                                                                           // extenstions

	/**
	 * @param fname
	 *            is file name to get GNMediaFileType for
	 * @return GNMediaFileType of the file name based off its file extenstion,
	 *         SRC_UNKNOWN if could not find file type information from the
	 *         filename
	 */
	protected static GNMediaFileType getFileType(String fname) {

		// A null or empty name, a name without a dot, or an unlisted extension all give
		// SRC_UNKNOWN.
		GNMediaFileType type = GNMediaFileType.SRC_UNKNOWN;

		if (fname != null && fname.length() > 0) {
			// Only the text after the last dot counts, so "song.mp3.wav" is read as WAV.
			int rpos = fname.lastIndexOf(".");
			if (rpos != -1) {
				// The extension keeps its dot and is lower-cased with the US locale so that ".MP3"
				// matches ".mp3" whatever the default locale is.
				String ext = fname.substring(rpos, fname.length()).toLowerCase(
						Locale.US);
				// The substring begins at the dot, so it is never empty here; a name ending in "."
				// gives "." and falls through to SRC_UNKNOWN.
				if (ext == null || ext.length() <= 0) {
					return type;
				}
				// The lists do not share any entry, so the order of these checks does not change
				// the result.
				if (mp3TypeExtenstions.contains(ext)) {
					type = GNMediaFileType.SRC_MP3;
				} else if (aacTypeExtenstions.contains(ext)) {
					type = GNMediaFileType.SRC_AAC;
				} else if (wavTypeExtenstions.contains(ext)) {
					type = GNMediaFileType.SRC_WAV;
				} else {
					type = GNMediaFileType.SRC_UNKNOWN;
				}
			}
		}
		return type;
	}

	/**
	 * Media file types, as detected from the file extension.
	 * <p>The MediaFileType values are:</p>
	 * <ul>
	 * <li><code>SRC_UNKNOWN</code></li>
	 * <li><code>SRC_WAV</code></li>
	 * <li><code>SRC_MP3</code></li>
	 * <li><code>SRC_AAC</code></li>
	 * </ul>
	 */
	public enum GNMediaFileType {
		/**
		 * Unknown format.
		 */
		SRC_UNKNOWN,
		/**
		 * Waveform audio (.wav).
		 */
		SRC_WAV,
		/**
		 * MPEG-1 Audio Layer-3 (.mp3).
		 */
		SRC_MP3,
		/**
		 * Advanced Audio Coding (.mp4, .m4a, .3gp, .3gpp, .3gpp2, .3g2).
		 */
		SRC_AAC
	}
}
