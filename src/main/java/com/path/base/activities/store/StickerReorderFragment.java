package com.path.base.activities.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.task.UserFragmentTask;
import com.path.base.views.HoverListView;
import com.path.common.util.Logger;
import com.path.model.StickerPackModel;
import com.path.server.path.model2.StickerPack;

import java.util.List;

/**
 * The user's sticker packs in the order the sticker keyboard shows them; a pack is dragged by its
 * handle to a new place, and the order is saved when the screen is left.
 */
public class StickerReorderFragment extends RxBaseFragment {
    HoverListView sortableListView;
    StickerPackModel stickerPackModel;
    StickerReorderAdapter adapter;
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sticker_reorder_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stickerPackModel = StickerPackModel.getInstance();
        sortableListView = (HoverListView) view.findViewById(R.id.list_view);
        adapter = new StickerReorderAdapter(getActivity(), sortableListView.getOnDragViewSelectedListener());
        sortableListView.setAdapter(adapter);
        new PacksLoadTask(this).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loaded) {
            stickerPackModel.saveOrder((List<StickerPack>) adapter.getItems());
        }
    }

    /**
     * Loads the purchased packs in their saved order.
     */
    static class PacksLoadTask extends UserFragmentTask<List<StickerPack>> {
        final StickerReorderFragment fragment;

        PacksLoadTask(StickerReorderFragment fragment) {
            super(fragment);
            this.fragment = fragment;
        }

        @Override
        public List<StickerPack> call() {
            return fragment.stickerPackModel.getOrderedPacks();
        }

        @Override
        protected void onSuccess(List<StickerPack> packs) {
            if (packs != null) {
                fragment.adapter.setItems(packs);
                fragment.loaded = true;
            }
        }

        @Override
        protected void onFailure(Throwable e) {
            Logger.error(e, "could not load the sticker packs");
        }
    }
}
