/*
 * Holds one clustered point's position, id, labels, color code and state, and draws its bubble
 * icon for the cluster manager. getBitmapDescriptor builds the bitmap on its first call, using its
 * own IconGenerator with the color code and state. Later calls reuse that bitmap.
 */
package com.example.baidu_map;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.ui.IconGenerator;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;

/**
 * 点标记可用的基本数据单位
 */
public class LocationItem implements ClusterItem {
    private final LatLng mPosition;
    private final String mName;
    private final String mId;
    private final String mSubtitle;
    private final Context mContext;
    /**
     * Cached icon. Once drawn it is never rebuilt, so the name, subtitle, color and state read at
     * the first render stay in effect.
     */
    private Bitmap bitmap;
    /**
     * Each item owns its generator, so style changes made for one item do not carry over to
     * another.
     */
    private IconGenerator iconGenerator;
    //标注的颜色（-2为灰色）
    private final int mColor;
    //标注状态
    private Boolean mState;
    boolean selected;

    public LocationItem(Context context, LatLng position, String id, String name, String subtitle, int color, Boolean state) {
        mPosition = position;
        mId = id;
        mSubtitle = subtitle;
        mName = name;
        mContext = context;
        iconGenerator = new IconGenerator(mContext);
        mColor = color;
        this.mState = state;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        if (bitmap == null) {
            // Codes 1 to 6 pick a matching background and subtitle style, and -2 only swaps the
            // background. Any other value, including the -1 that BmapView uses for a missing
            // color, takes the default styles.
            switch (mColor) {
                case -2:
                    iconGenerator.setBackgroundResource(R.drawable.roundrect_drawable_grey);
                    break;
                case 1:
                    iconGenerator.setBackgroundResource(R.drawable.roundrect_drawable1);
                    iconGenerator.setSubTextAppearance(R.style.Bubble_TextAppearance_Light1);
                    break;
                case 2:
                    iconGenerator.setBackgroundResource(R.drawable.roundrect_drawable2);
                    iconGenerator.setSubTextAppearance(R.style.Bubble_TextAppearance_Light7);
                    break;
                case 3:
                    iconGenerator.setBackgroundResource(R.drawable.roundrect_drawable3);
                    iconGenerator.setSubTextAppearance(R.style.Bubble_TextAppearance_Light3);
                    break;
                case 4:
                    iconGenerator.setBackgroundResource(R.drawable.roundrect_drawable4);
                    iconGenerator.setSubTextAppearance(R.style.Bubble_TextAppearance_Light4);
                    break;
                case 5:
                    iconGenerator.setBackgroundResource(R.drawable.roundrect_drawable5);
                    iconGenerator.setSubTextAppearance(R.style.Bubble_TextAppearance_Light5);
                    break;
                case 6:
                    iconGenerator.setBackgroundResource(R.drawable.roundrect_drawable6);
                    iconGenerator.setSubTextAppearance(R.style.Bubble_TextAppearance_Light6);
                    break;
                default:
                    iconGenerator.setBackgroundResource(R.drawable.roundrect_drawable);
                    iconGenerator.setSubTextAppearance(R.style.Bubble_TextAppearance_Light0);
                    break;
            }
            // State is handed to the generator before drawing and may be null.
            iconGenerator.setState(mState);
            // The main text style is set after the switch and code 2 then overrides it, so the
            // order of these two calls decides the title style.
            iconGenerator.setTextAppearance(R.style.Bubble_TextAppearance_Light);
            if (mColor == 2) {
                iconGenerator.setTextAppearance(R.style.Bubble_TextAppearance_Light7);
            }
            bitmap = iconGenerator.makeIcon(mName, mSubtitle);
        }
        // Each call wraps the same cached bitmap in a new descriptor.
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Returns the id from the Dart list, which the click callbacks send back.
     */
    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
