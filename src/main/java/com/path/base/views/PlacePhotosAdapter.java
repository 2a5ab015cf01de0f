/*
 * Feeds moment photos to MomentPhotosView's recycler. setData puts the first moment in a separate
 * header tile added to the owner's recyclerView, so adapter positions map to moments from index 1
 * onward. Positions past the end of the list become ColorBlockView filler tiles. Clicks are routed
 * through the view tags set by MomentPhotoHolder.
 */
package com.path.base.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.activities.PhotoPagerFragment;
import com.path.internaluri.providers.PlaceUri;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Moment;

import java.util.List;

class PlacePhotosAdapter extends RecyclerView.Adapter<MomentPhotoHolder> {

    private List<Moment> moments;
    private long totalMoments;
    PlaceUri placeUri;
    final MomentPhotosView owner;

    /**
     * A single listener shared by all tiles; it tells tiles apart only by their tags.
     */
    private View.OnClickListener clickListener = v -> onItemClick(v);

    private void onItemClick(View v) {
        // Boolean.TRUE.equals treats a missing or null tag as false, so those tiles fall through
        // to the moment tag.
        if (Boolean.TRUE.equals(v.getTag(R.id.more_item))) {
            owner.openMorePhotos();
        } else {
            Object o = v.getTag(R.id.tag_moment);
            if (o instanceof Moment) {
                PhotoPagerFragment.open(owner.getContext(), (Moment) o, owner.adapter.placeUri, v, totalMoments);
            }
        }
    }

    PlacePhotosAdapter(MomentPhotosView owner) {
        this.owner = owner;
    }

    @Override
    public MomentPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MomentPhotoHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * A null or empty list adds no header tile. With exactly one moment the header is type 2,
     * content-width; otherwise it is type 1, square. The header is always compact.
     */
    void setData(List<Moment> data, String placeId, FoursquarePlace place, long total) {
        moments = data;
        totalMoments = total;
        placeUri = new PlaceUri(placeId, data, place);

        int count = data != null ? data.size() : 0;
        if (count > 0) {
            Context context = owner.getContext();
            MomentPhotoHolder holder;
            if (count == 1) {
                holder = new MomentPhotoHolder(new ThumbnailOverlayView(context, 2, clickListener), true);
            } else {
                holder = new MomentPhotoHolder(new ThumbnailOverlayView(context, 1, clickListener), true);
            }
            holder.bindMoment(data.get(0), false);
            // The header is bound with showMore false, so it always shows the reaction count.
            owner.recyclerView.addHeaderView(holder.itemView);
        }
        notifyDataSetChanged();
    }

    public MomentPhotoHolder createHolder(ViewGroup parent, int type) {
        if (type == 0) {
            // With fewer than 4 moments, tiles are type 1, square at list height, and compact.
            // Otherwise they are type 0, placeholder-sized, and not compact.
            int tileType = moments.size() < 4 ? 1 : 0;
            return new MomentPhotoHolder(new ThumbnailOverlayView(owner.getContext(), tileType, clickListener), tileType != 0);
        } else {
            return new MomentPhotoHolder(new ColorBlockView(owner.getContext()), false);
        }
    }

    public void bindHolder(MomentPhotoHolder holder, int position) {
        if (holder.itemView instanceof ThumbnailOverlayView) {
            // the first moment is shown separately, so positions start at the second one
            int index = position + 1;

            // Example: 11 moments and a total of 50 give 10 items. The last position, 9, maps to
            // index 10, which equals the item count, and 50>11, so that tile shows "more".
            boolean createMore = totalMoments > getItemCount() + 1 && index == getItemCount();
            // An index past the end of the list binds null, which clears the tile.
            holder.bindMoment(index < moments.size() ? moments.get(index) : null, createMore);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 6 moments give 5 items, because the first moment is in the header. 5 is odd and
        // above two, so the count becomes 6 and the sixth tile is filler.
        int count = moments != null ? Math.max(0, moments.size() - 1) : 0;
        // odd counts above two get one filler tile
        if (count > 2 && (count % 2 != 0)) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 when the position maps to a real moment, and type 1 for the filler tile.
        return position + 1 < moments.size() ? 0 : 1;
    }
}
