/*
 * Pages through five full-screen welcome images, each decoded from a drawable sampled to the
 * screen size and wrapped in its own LinearLayout page. The screen size is read once, in the
 * constructor. Decoded bitmaps are cached by position through weak references, so returning to a
 * page reuses its bitmap while that bitmap is still reachable and decodes it again after it has
 * been collected. restoreState ignores any saved state, so pages are rebuilt from their position
 * alone.
 */
package com.path.activities.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.path.MyApplication;
import com.path.R;
import com.path.common.util.ApiVersions;
import com.path.util.ImageUtils;

import java.lang.ref.WeakReference;

import roboguice.util.Ln;

public class NuxWelcomePagerAdapter extends PagerAdapter
{

    private int screenHeight;
    private int screenWidth;
    private SparseArray< WeakReference< Bitmap > > bitmapCache;
    private Resources resources;

    public NuxWelcomePagerAdapter()
    {
        // The initial capacity of 5 matches the fixed page count.
        bitmapCache = new SparseArray< >( 5 );
        resources = MyApplication.getInstance().getResources();
        Display display = ((WindowManager)MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // API 13 and above read the size through getSize; older versions use the older getHeight
        // and getWidth calls.
        if (ApiVersions.aboveEq(13))
        {
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
            screenWidth = size.x;
        }
        else
        {
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView( (View)object );
    }

    @Override
    public int getCount() {
        // This fixed count must match the cases handled in decodeBitmap.
        return 5;
    }

    @Override
    public Object instantiateItem( ViewGroup container, int position ) {

        LinearLayout layout = new LinearLayout( container.getContext() );

        ImageView imgDisplay = new ImageView( container.getContext() );
        // A newly created LinearLayout has no layout params yet, so this is null and new
        // MATCH_PARENT params are built; the params are applied to the image view, not to the
        // layout.
        ViewGroup.LayoutParams params = layout.getLayoutParams();

        if (params == null)
        {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        else
        {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        imgDisplay.setScaleType(ImageView.ScaleType.FIT_XY);
        imgDisplay.setLayoutParams(params);

        WeakReference<Bitmap> mBitmap = bitmapCache.get( position );

        // The image is decoded again when the entry is missing or when its bitmap has already been
        // garbage-collected.
        if ( mBitmap == null || mBitmap.get() == null )
        {
            Ln.i( "nux PAGERAdpater image not in cache, fetching new one pos: %s", position );

            Bitmap b = decodeBitmap(position);

            // When decoding yields null, the page stays blank and nothing is cached, so the next
            // visit tries the decode again.
            if( b != null )
            {
                imgDisplay.setImageBitmap( b );
                bitmapCache.put(position, new WeakReference< Bitmap >( b ) );
            }
        }
        else
        {
            imgDisplay.setImageBitmap( mBitmap.get() );
        }

        layout.addView( imgDisplay );
        container.addView(layout);

        return layout;
    }

    @Override
    public boolean isViewFromObject( View view, Object object ) {
        return view == (LinearLayout)object;
    }

    @Override
    public void restoreState( Parcelable state, ClassLoader loader ) {

        // Do nothing
    }

    /**
     * Maps positions 0 to 4, in order, to drawables b1 to b5 and samples each to the screen
     * dimensions; any other position is logged and yields null.
     */
    private Bitmap decodeBitmap( int position )
    {
        Bitmap b;
        switch( position ) {
            case 0:
                b = ImageUtils.decodeSampledResource( resources, R.drawable.b1, screenWidth, screenHeight );
                break;
            case 1:
                b = ImageUtils.decodeSampledResource( resources, R.drawable.b2, screenWidth, screenHeight );
                break;
            case 2:
                b = ImageUtils.decodeSampledResource( resources, R.drawable.b3, screenWidth, screenHeight );
                break;
            case 3:
                b = ImageUtils.decodeSampledResource( resources, R.drawable.b4, screenWidth, screenHeight );
                break;
            case 4:
                b = ImageUtils.decodeSampledResource( resources, R.drawable.b5, screenWidth, screenHeight );
                break;
            default:
                b = null;
                Ln.e( "not a valid welcome pane choice" );
                break;
        }

        return b;
    }
}
