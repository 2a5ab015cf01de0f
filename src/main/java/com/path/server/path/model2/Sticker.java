/*
 * Reads a sticker description from JSON, normalises it, and converts it into a StickerProvider of
 * a type the caller chooses. parse fills the inherited size fields from three nested Dimension
 * objects and a string properties map. unparse writes the same shape back, encoding the direction
 * flag as "1" or "0" so that parse reads it as the same value again. validate trims the url before
 * checking it. onBeforeSave fills in missing comment sizes before the base class hook runs.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.stickers.StickerMeasureUtils;
import com.path.common.stickers.StickerProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Sticker extends StickerBase {
	private static final String WIDHT_SCALE_FACTOR_PROPERTY_KEY = "widthScaleFactor";
	private static final String IS_DIRECTIONAL_KEY = "isDirectional";

	public Sticker() {

	}
	public Sticker(String id) {
		super(id);
	}

	public Sticker(String id, String packId, Integer oneXwidth, String url, Integer oneXheight, Integer width,
				   Boolean isDirectional, Integer widthScale, Integer commentOneXwidth, Integer commentOneXheight,
				   Integer feedOneXwidth, Integer feedOneXheight, Integer height, Integer orderIndex) {
		super(id, packId, oneXwidth, url, oneXheight, width, isDirectional, widthScale, commentOneXwidth, commentOneXheight,
				feedOneXwidth, feedOneXheight, height, orderIndex);
	}

	/**
	 * Strips only one trailing slash: "s/" becomes "s", and "s//" becomes "s/". It then requires a
	 * non-blank id and url. Because it edits url, calling it changes what getFullUrl and unparse
	 * produce.
	 */
	@Override
	public boolean validate() {
		boolean result;
		// drop a trailing slash from the base url
		if (StringUtils.isNotBlank(url) && url.charAt(url.length() - 1) == '/') {
			url = url.substring(0, url.length() - 1);
		}
		result = StringUtils.isNotBlank(id) && StringUtils.isNotBlank(url);
		return result;
	}

	/**
	 * Returns the stored scale when one was set, and otherwise the caller's default.
	 */
	public int getWidthScale(int defaultValue) {
		if (widthScale != null) {
			return widthScale;
		}
		return defaultValue;
	}

	public String getFullUrl(StickerProvider.StickerLocation location) {
		if (url == null) {
			return null;
		}
		return StickerMeasureUtils.buildScaledUrl(url, location);
	}

	/**
	 * A null flag counts as not directional.
	 */
	public boolean isDirectional() {
		return Boolean.TRUE.equals(isDirectional);
	}

	/**
	 * Missing comment sizes default to half the base 1x size using integer division, so a 121 by
	 * 80 sticker gets 60 by 40. They are filled before the base hook is called, so that hook sees
	 * the defaults.
	 */
	@Override
	public void onBeforeSave() {
		if (commentOneXwidth == null) {
			commentOneXwidth = oneXwidth / 2;
		}
		if (commentOneXheight == null) {
			commentOneXheight = oneXheight / 2;
		}
		super.onBeforeSave();
	}

	/**
	 * Creates the target through its no-argument constructor, then copies the url, ids, 1x,
	 * comment and feed sizes and the direction flag into it. Any failure, including a class
	 * without an accessible no-argument constructor, is rethrown as an AssertionError that carries
	 * no cause.
	 */
	public <T extends StickerProvider> T toStickerProvider(Class<T> stickerClass) {
		try {
			T stickerProvider = stickerClass.newInstance();
			stickerProvider.setBaseUrl(url);
			stickerProvider.setStickerId(id);
			stickerProvider.setPackId(packId);
			stickerProvider.setWidth(oneXwidth);
			stickerProvider.setHeight(oneXheight);
			stickerProvider.setCommentWidth(commentOneXwidth);
			stickerProvider.setCommentHeight(commentOneXheight);
			stickerProvider.setFeedWidth(feedOneXwidth);
			stickerProvider.setFeedHeight(feedOneXheight);
			stickerProvider.setIsDirectional(isDirectional());
			return stickerProvider;
		} catch (Throwable e) {
			throw new AssertionError();
		}
	}

	@Override
	public boolean parse(Parser parser) throws IOException {
		switch (parser.getName()) {
			case "id":
				id = parser.getString();
				return true;
			case "orderIndex":
				orderIndex = parser.getInt();
				return true;
			case "widthScale":
				widthScale = parser.getInt();
				return true;
			case "url":
				url = parser.getString();
				return true;
			// Feed sizes are stored as parsed, with no scaling.
			case "feedDimensions": {
				Dimension d = parser.readObject(Dimension.class);
				feedOneXwidth = d.width;
				feedOneXheight = d.height;
				return true;
			}
			case "commentDimensions": {
				Dimension d = parser.readObject(Dimension.class);
				commentOneXwidth = d.width;
				commentOneXheight = d.height;
				return true;
			}
			// The raw values are kept as the 1x size. width and height get values passed through
			// StickerMeasureUtils for the GENERIC location.
			case "dimensions": {
				Dimension d = parser.readObject(Dimension.class);
				width = StickerMeasureUtils.getScaledWidthForLocation(d.width, StickerProvider.StickerLocation.GENERIC);
				height = StickerMeasureUtils.getScaledWidthForLocation(d.height, StickerProvider.StickerLocation.GENERIC);
				oneXwidth = d.width;
				oneXheight = d.height;
				return true;
			}

			// A widthScaleFactor that is not a valid integer becomes 1. A blank or absent one
			// leaves widthScale as it was.
			case "properties": {
				Map<String, String> properties = parser.readStringMap();
				final String widthScaleFactor = properties.get(WIDHT_SCALE_FACTOR_PROPERTY_KEY);
				if (StringUtils.isNotBlank(widthScaleFactor)) {
					try {
						widthScale = Integer.parseInt(widthScaleFactor);
					} catch (Throwable t) {
						widthScale = 1;
					}
				}

				// Only "1" or "true", compared case-sensitively, mark the sticker directional. Any
				// other non-blank value clears the flag, and a blank or absent one leaves it
				// unchanged.
				final String isDirectionalStr = properties.get(IS_DIRECTIONAL_KEY);
				if (StringUtils.isNotBlank(isDirectionalStr)) {
					try {
						if ("1".equals(isDirectionalStr) || "true".equals(isDirectionalStr)) {
							isDirectional = true;
						} else {
							isDirectional = false;
						}
					} catch (Throwable t) {
						isDirectional = false;
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * widthScale is written twice: as a number and as a string inside properties. A null scale
	 * becomes the text "null" in properties, which parse would turn into 1.
	 */
	@Override
	public void unparse(Unparser unparser) throws IOException {
		Map<String, String> properties = new HashMap<>();
		properties.put(WIDHT_SCALE_FACTOR_PROPERTY_KEY, String.valueOf(widthScale));
		properties.put(IS_DIRECTIONAL_KEY, isDirectional() ? "1" : "0");
		
		unparser.writeField("id", id)
				.writeField("orderIndex", orderIndex)
				.writeField("widthScale", widthScale)
				.writeField("url", url)
				.writeField("feedDimensions", Dimension.create(feedOneXwidth, feedOneXheight))
				.writeField("commentDimensions", Dimension.create(commentOneXwidth, commentOneXheight))
				.writeField("dimensions", Dimension.create(oneXwidth, oneXheight))
				.writeField("properties", properties)
				;
	}

	/**
	 * Width and height pair used for the three nested size objects; a field stays 0 when its key
	 * is absent.
	 */
	public static class Dimension implements JsonSerializable {
		int width;
		int height;

		/**
		 * Returns null unless both values are present.
		 */
		static Dimension create(Integer width, Integer height) {
			if (width == null || height == null) {
				return null;
			}
			Dimension result = new Dimension();
			result.width = width;
			result.height = height;
			return result;
		}

		@Override
		public boolean parse(Parser parser) {
			switch (parser.getName()){
				case "width":
					width = parser.getInt();
					return true;
				case "height":
					height = parser.getInt();
					return true;
			}
			return false;
		}

		@Override
		public void unparse(Unparser unparser) throws IOException {
			unparser.writeField("width", width)
					.writeField("height", height);
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
