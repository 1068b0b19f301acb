/*
 * Feeds a ViewPager with one page per photo reference in the given list. Each page is inflated
 * from pager_item, and Picasso fills its ImageView from a Places photo URL built from that
 * reference. The page view itself is the key object the pager tracks; it is added to the container
 * when created and removed when destroyed.
 */
package com.lannera.stepcounter.pedometer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<String> photos;

    public CustomPagerAdapter(Activity context, ArrayList<String> photos) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.photos=photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast assumes the root of pager_item is a LinearLayout, since that root is the object
        // instantiateItem hands back.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false, so the view joins the container only once, through addView below.
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);

        // With reference abc the URL is placesHost() and the photo path, then &key= with the API
        // key, then &photoreference=abc.
        String url = ConstantData.placesHost() + ConstantData.PHOTOURL+ "&key=" + ConstantData.android_place_apikey + "&photoreference=" + photos.get(position);
        Picasso.with(mContext)
                .load(url)
                .into(imageView);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

}
