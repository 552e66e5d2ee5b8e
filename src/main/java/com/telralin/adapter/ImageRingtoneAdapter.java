/*
 * Pager adapter that shows one page per entry, pairing a name from a string array with a drawable
 * looked up by its resource name. Pages are inflated from row_full_photos, added to the container,
 * and used directly as their own keys.
 */
package com.telralin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralin.R;

import java.util.ArrayList;

public class ImageRingtoneAdapter extends PagerAdapter {

    private Context _activity;
    private ArrayList<String> drawableImgList;
    private LayoutInflater inflater;
    private String[] nameList;

    public ImageRingtoneAdapter(Context activity, String[] namelist, ArrayList<String> Imglist) {
        this.drawableImgList = Imglist;
        this._activity = activity;
        this.nameList = namelist;
        inflater = LayoutInflater.from(_activity);
    }

    @Override
    public int getCount() {
        // The page count comes from the image list alone, so nameList must hold at least as many
        // entries or nameList[position] throws.
        return this.drawableImgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself, so identity comparison matches page to
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.row_full_photos,
                container, false);

        TextView tvName = viewLayout.findViewById(R.id.tvName);
        ImageView imgDisplay = viewLayout.findViewById(R.id.imgDisplay);

        tvName.setText(nameList[position]);

        // getIdentifier resolves a name such as "img1" to its drawable id at runtime and returns 0
        // when no drawable has that name.
        int imageResource = _activity.getResources().getIdentifier(drawableImgList.get(position), "drawable", _activity.getPackageName());
        imgDisplay.setImageResource(imageResource);

        container.addView(viewLayout);
        return viewLayout;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires row_full_photos to have a LinearLayout root; any other root type
        // throws ClassCastException here.
        container.removeView((LinearLayout) object);
    }

}
