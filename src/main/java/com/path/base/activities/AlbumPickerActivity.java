/*
 * Lets the user pick a device photo or video album, listing one row per media bucket. onCreate
 * reads which media types to show, sizes the thumbnails and preselects the bucket of the most
 * recently added item. It then starts a CursorLoader for each wanted type, 1000 for images and
 * 1001 for videos. Each finished load stores its cursor, and once the needed cursors are present
 * groupByBucket folds them into an ordered bucket map for the adapter, merging the two types first
 * when both are wanted.
 */
package com.path.base.activities;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.MergedCursor;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumPickerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	private RecyclerView recyclerView;
	private AlbumAdapter albumAdapter;
	MediaBucket selectedAlbum;
	int thumbnailSize;
	Paint strokePaint = new Paint();

	/**
	 * Despite its name this holds the image loader's (1000) cursor, and imageCursor holds the
	 * video loader's (1001). onLoadFinished and onLoaderReset keep this pairing.
	 */
	private Cursor videoCursor;
	private Cursor imageCursor;

	private boolean usePhotos;
	private boolean useVideos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarHelper.setTitle(getString(R.string.select_album_title));
		usePhotos = getIntent().getBooleanExtra("usePhotos", true);
		useVideos = getIntent().getBooleanExtra("useVideos", false);
		setContentView(R.layout.activity_album_picker);
		strokePaint.setColor(getResources().getColor(R.color.path_beige_light_30));
		strokePaint.setStrokeWidth(BaseViewUtils.dpToPx(0.67f));
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.addItemDecoration(new AlbumDividerDecoration(this));
		// Four thumbnails fit across the screen after a 20dp margin on each side. E.g. a 1080px
		// screen at density 3 gives (1080 - 60 - 60) / 4 = 240px.
		thumbnailSize = Math.round((BaseViewUtils.getScreenWidth(this) - BaseViewUtils.dpToPx(20.0f) - BaseViewUtils.dpToPx(20.0f)) / 4f);
		albumAdapter = new AlbumAdapter(this, this, thumbnailSize);
		recyclerView.setAdapter(albumAdapter);
		// Queries synchronously, so selectedAlbum is set before either loader delivers results.
		pickLatestAlbum();
		if (usePhotos) {
			getLoaderManager().initLoader(1000, null, this);
		}
		if (useVideos) {
			getLoaderManager().initLoader(1001, null, this);
		}
	}

	/**
	 * Takes the bucket of the newest item by date_added from each wanted store and keeps the one
	 * with the later datetaken. The winner's count becomes the sum of both queries' count column,
	 * so with photos and videos wanted it reports a total across the two stores.
	 */
	private void pickLatestAlbum() {
		MediaBucket albumLeft = null;
		MediaBucket albumRight = null;
		long leftTaken = 0;
		long rightTaken = 0;
		int count = 0;
		if (usePhotos) {
			// Columns line up with the loader projection, so MediaBucket reads the same indices: 0
			// bucket id, 1 name, 2 count, 3 path, 4 item id, 7 orientation, 8 type literal, 9
			// datetaken, 10 and 11 zero for images.
			Cursor pickedCursor = getContentResolver()
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{
									MediaStore.Images.Media.BUCKET_ID,
									MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
									"count(" + MediaStore.Images.Media._ID + ")",
									MediaStore.Images.Media.DATA,
									MediaStore.Images.Media._ID,
									MediaStore.Images.Media.WIDTH,
									MediaStore.Images.Media.HEIGHT,
									MediaStore.Images.Media.ORIENTATION,
									"'" + "IMAGE" + "'",
									"datetaken",
									"0", "0"
							},
							null,
							null,
							"date_added DESC LIMIT 1"
					);
			// An empty store or a failed query leaves albumLeft null, so it drops out of the
			// choice below.
			if (pickedCursor != null && pickedCursor.moveToFirst()) {
				leftTaken = pickedCursor.getLong(9);
				albumLeft = new MediaBucket(this, pickedCursor.getInt(0), pickedCursor.getString(1),
						pickedCursor.getInt(2), pickedCursor.getString(3),
						pickedCursor.getInt(4), pickedCursor.getInt(7),
						pickedCursor.getInt(9), pickedCursor.getString(8).equals("VIDEO"),
						pickedCursor.getInt(10), pickedCursor.getInt(11)
				);
				count += albumLeft.count;
			}
			if (pickedCursor != null) {
				try {
					pickedCursor.close();
				} catch (Exception ignored) {}
			}
		}
		if (useVideos) {
			// Same layout as the image query, with index 7 fixed at zero and 10 and 11 carrying
			// duration and size.
			Cursor pickedCursor = getContentResolver()
					.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							new String[]{
									MediaStore.Video.Media.BUCKET_ID,
									MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
									"count(" + MediaStore.Video.Media._ID + ")",
									MediaStore.Video.Media.DATA,
									MediaStore.Video.Media._ID,
									MediaStore.Video.Media.WIDTH,
									MediaStore.Video.Media.HEIGHT,
									"0",
									"'" + "VIDEO" + "'",
									"datetaken",
									"duration", "_size"
							},
							null,
							null,
							"date_added DESC LIMIT 1"
					);
			if (pickedCursor != null  && pickedCursor.moveToFirst()) {
				rightTaken = pickedCursor.getLong(9);
				albumRight = new MediaBucket(this, pickedCursor.getInt(0), pickedCursor.getString(1),
						pickedCursor.getInt(2), pickedCursor.getString(3),
						pickedCursor.getInt(4), pickedCursor.getInt(7),
						pickedCursor.getInt(9), pickedCursor.getString(8).equals("VIDEO"),
						pickedCursor.getInt(10), pickedCursor.getInt(11)
				);
				count += albumRight.count;
			}
			if (pickedCursor != null) {
				try {
					pickedCursor.close();
				} catch (Exception ignored) {}
			}
		}
		if (albumLeft != null && albumRight != null) {
			// The image or video album with the later datetaken wins, and ties go to the
			// video album.
			if (leftTaken > rightTaken) {
				selectedAlbum = albumLeft;
			} else {
				selectedAlbum = albumRight;
			}
		} else if (albumLeft != null) {
			selectedAlbum = albumLeft;
		} else if (albumRight != null) {
			selectedAlbum = albumRight;
		}
		if (selectedAlbum != null) {
			selectedAlbum.count = count;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		switch (id) {
			case 1000:
				CursorLoader imageLoader = new CursorLoader(this);
				imageLoader.setProjection(new String[]{
						MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
						"count("+MediaStore.Images.Media._ID+")",
						MediaStore.Images.Media.DATA,
						MediaStore.Images.Media._ID,
						MediaStore.Images.Media.WIDTH,
						MediaStore.Images.Media.HEIGHT,
						MediaStore.Images.Media.ORIENTATION,
						"'"+"IMAGE"+"'",
						"datetaken",
						"0", "0"
				});
				imageLoader.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The selection closes the WHERE clause early so rows are grouped per bucket
				imageLoader.setSelection(MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " IS NOT NULL) GROUP BY 1,(2");
				// Newest buckets come first, and groupByBucket keeps that order in its
				// LinkedHashMap.
				imageLoader.setSortOrder("datetaken DESC, date_modified DESC");
				// Reloads triggered by media changes are delivered at most once per 300 ms.
				imageLoader.setUpdateThrottle(300);
				return imageLoader;
			case 1001:
				CursorLoader videoLoader = new CursorLoader(this);
				videoLoader.setProjection(new String[]{
						MediaStore.Video.Media.BUCKET_ID,
						MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
						"count("+MediaStore.Video.Media._ID+")",
						MediaStore.Video.Media.DATA,
						MediaStore.Video.Media._ID,
						MediaStore.Video.Media.WIDTH,
						MediaStore.Video.Media.HEIGHT,
						"0",
						"'"+"VIDEO"+"'",
						"datetaken",
						"duration", "_size"
				});
				videoLoader.setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				videoLoader.setSelection(MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " IS NOT NULL) GROUP BY 1,(2");
				videoLoader.setSortOrder("datetaken DESC, date_modified DESC");
				videoLoader.setUpdateThrottle(300);
				return videoLoader;
		}
		return null;

	}

	/**
	 * A cursor counts only if its media type is wanted and the cursor exists and is still open.
	 */
	private boolean isCursorUsable(boolean use, Cursor cursor) {
		return use && cursor != null && !cursor.isClosed();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
			case 1000:
				videoCursor = cursor;
				break;
			case 1001:
				imageCursor = cursor;
				break;
		}

		// With one type wanted, its cursor is shown alone. With both wanted, nothing is shown
		// until both loads have finished, and then the merged cursor is grouped.
		if (isCursorUsable(usePhotos, videoCursor) && !useVideos) {
			albumAdapter.setAlbums(groupByBucket(videoCursor));
		} else if (isCursorUsable(useVideos, imageCursor) && !usePhotos) {
			albumAdapter.setAlbums(groupByBucket(imageCursor));
		} else if (isCursorUsable(usePhotos, videoCursor) && isCursorUsable(useVideos, imageCursor)) {
			Cursor mergeCursor = new MergedCursor(new Cursor[]{videoCursor, imageCursor}, MediaStore.Images.Media.BUCKET_ID);
			albumAdapter.setAlbums(groupByBucket(mergeCursor));
		}
	}

	/**
	 * Folds rows into one MediaBucket per bucket id in cursor order, and an empty cursor yields an
	 * empty map. A repeated id, such as the same bucket in both media cursors, adds its count. It
	 * takes the newer row's thumbnail fields only when that row's datetaken is strictly later, so
	 * ties keep the first row. E.g. bucket 7 with 10 images taken at 100, then 3 videos taken at
	 * 200, ends with count 13 and the video as thumbnail.
	 */
	private Map<Integer, MediaBucket> groupByBucket(Cursor cursor) {
		Map<Integer, MediaBucket> albums = new LinkedHashMap<>();
		Map<Integer, Long> latestTaken = new LinkedHashMap<>();

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
        int bucketId = cursor.getInt(0);
				if (!albums.containsKey(bucketId)) {
					latestTaken.put(bucketId, cursor.getLong(9));
					albums.put(bucketId, new MediaBucket(this, bucketId, cursor.getString(1),
							cursor.getInt(2), cursor.getString(3),
							cursor.getInt(4), cursor.getInt(7),
							cursor.getInt(9), cursor.getString(8).equals("VIDEO"),
              cursor.getInt(10), cursor.getInt(11)
              )
					);
				} else {
					MediaBucket bucket = albums.get(bucketId);
					bucket.count += cursor.getInt(2);
					if (latestTaken.get(bucketId) < cursor.getLong(9)) {
						latestTaken.put(bucketId, cursor.getLong(9));
						bucket.sortKey = cursor.getInt(9);
						bucket.imageId = cursor.getInt(4);
						bucket.originalUri = cursor.getString(3);
            bucket.isVideo = cursor.getString(8).equals("VIDEO");
            bucket.rotation = cursor.getInt(7);
            bucket.duration = cursor.getInt(10);
            bucket.size = cursor.getInt(11);
					}
				}
			} while (cursor.moveToNext());
		}

		return albums;
	}

	@Override
	public void onLoaderReset(Loader loader) {
		switch (loader.getId()) {
			case 1000:
				videoCursor = null;
				break;
			case 1001:
				imageCursor = null;
				break;
		}
		// Clears the list whenever either loader resets.
		albumAdapter.setAlbums(null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Slides in from the bottom; onDestroy slides out the same way.
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom);
	}
}
