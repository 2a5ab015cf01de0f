/*
 * RecyclerView adapter for the image picker grid, backed by a media cursor, with an optional
 * camera tile at position 0 that shifts every cursor row down by one. Tapping the camera tile
 * launches the camera or editor and, when the activity has both a result delegate and a request
 * code, forwards the result to that delegate. Media tiles build a LocalMediaInfo from fixed cursor
 * columns, show its selection index, and pass taps to the activity. swapCursor closes the previous
 * cursor, and a missing or closed cursor makes the grid empty.
 */
package com.path.base.activities;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.path.R;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.CameraController;
import com.path.base.util.ImageRequestBuilder;
import com.path.base.views.LocalMediaInfo;
import com.path.base.views.PickerImageView;

class PickerCursorAdapter extends RecyclerView.Adapter<PickerViewHolder> {
    final ImagePickerActivity activity;

    private Cursor cursor;
    private boolean hasCursor;
    private final boolean showCamera;

    private View.OnClickListener cameraClickListener = v -> onCameraClick(v);

    private View.OnClickListener itemClickListener = v -> onItemClick(v);

    public PickerCursorAdapter(ImagePickerActivity activity, Cursor cursor) {
        this.activity = activity;

        // Item ids come from cursor column 0; the camera tile and invalid rows all get id 0.
        setHasStableIds(true);
        setCursor(cursor);

        // Fixed at construction: the tile shows when there are no options or the options set flag
        // three.
        showCamera = activity.options == null || activity.options.isFlagThree();
    }

    private void onCameraClick(View v) {
        ImageRequestBuilder request = new ImageRequestBuilder(activity, 21, null, 22, true)
            .setUrl(activity.getString(R.string.post_photo_dialog_title));

        if (activity.options != null) {
            // Options from the activity are copied onto the camera request.
            request.copyFrom(activity.options);
        }

        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.SelectCamera);

        // Without both a delegate and a request code no result callback is passed; with them, the
        // result is forwarded under the activity's own request code instead of the one the camera
        // returns.
        if (activity.resultDelegate == null || activity.requestCode == null) {
            CameraController.resetPreferences().launchCameraOrEditor(request, null);
        } else {
            CameraController.resetPreferences().launchCameraOrEditor(request, (requestCode, resultCode, data) ->
                onCameraResult(requestCode, resultCode, data));
        }
    }

    private void onCameraResult(int requestCode, int resultCode, Intent data) {
        activity.resultDelegate.handleResult(activity.requestCode, resultCode, data);
    }

    private void onItemClick(View v) {
        // Taps only count on picker image views that already have media data bound.
        if (v instanceof PickerImageView) {
            LocalMediaInfo data = ((PickerImageView) v).getLocalMediaInfo();

            if (data != null) {
                activity.onItemSelected(data);
            }
        }
    }

    private void setCursor(Cursor cursor) {
        this.cursor = cursor;
        this.hasCursor = this.cursor != null;
        notifyDataSetChanged();
    }

    @Override
    public PickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PickerImageView imageView = new PickerImageView(activity.getContext2());

        return new PickerViewHolder(activity, imageView);
    }

    @Override
    public void onBindViewHolder(PickerViewHolder holder, int position) {
        // With no cursor the holder is left untouched; getItemCount is then 0 anyway.
        if (!hasCursor) {
            return;
        }

        if (showCamera && position == 0) {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.image.setImageResource(R.drawable.icon_camera);
            holder.image.setOnClickListener(cameraClickListener);
        } else {
            // Example: with the camera tile shown, grid position 5 reads cursor row 4.
            int cursorPosition = position  - (showCamera ? 1 : 0);
            if (cursor.moveToPosition(cursorPosition)) {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Columns are read by fixed index, so the query's projection must keep this order:
                // 0 id, 1 url, 5 bucket, 7 media type, 8 duration, 10 bucket name.
                boolean isVideo = cursor.getString(7).equals("VIDEO");
                int imageId = cursor.getInt(0);
                String url = cursor.getString(1);
                int bucket = cursor.getInt(5);
                int duration = cursor.getInt(8);
                String bucketName = cursor.getString(10);

                LocalMediaInfo data = new LocalMediaInfo(imageId, url, bucket, isVideo,
                    duration, bucketName, position);

                holder.image.setData(data);
                holder.image.setOnClickListener(itemClickListener);
                // The selection shown is the media's index in activity.selectedItems.
                holder.image.setSelection(activity.selectedItems.indexOf(data));
            }
        }
        // The tile width is taken from the first bound holder that has been measured; an
        // unmeasured holder reports 0, so later binds try again.
        if (activity.unusedInt == 0) {
            activity.unusedInt = holder.image.getMeasuredWidth();
        }
    }

    @Override
    public long getItemId(int position) {
        int cursorPosition = position - (showCamera ? 1 : 0);
        if (cursorPosition < 0 || !hasCursor || !cursor.moveToPosition(cursorPosition)) {
            return 0;
        }
        return cursor.getInt(0);
    }

    @Override
    public int getItemCount() {
        // Example: a 30-row cursor plus the camera tile gives 31 items; a closed cursor gives 0.
        return (hasCursor && !cursor.isClosed()) ? cursor.getCount() + (showCamera ? 1 : 0) : 0;
    }

    public void swapCursor(Cursor nextCursor) {
        // The same cursor is ignored so it is not closed under the adapter; otherwise the old one
        // is closed, and null empties the grid.
        if (nextCursor == cursor) {
            return;
        }

        if (cursor != null) {
            cursor.close();
        }

        setCursor(nextCursor);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports its own type even without a camera tile, though onCreateViewHolder
        // builds the same view for both types.
        return position == 0 ? 0 : 1;
    }
}
