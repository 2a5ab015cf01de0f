/*
 * StickerSetAdapter invokes this callback with the sticker behind a tapped view that passed the
 * rate limit.
 */
package com.path.activities;

import com.path.server.path.model2.Sticker;

interface StickerClickListener {
    public void onStickerClick(Sticker sticker);
}
