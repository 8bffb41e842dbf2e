/*
 * Pager adapter for the help screen that shows one image per page. Each page inflates
 * help_image_layout, sets its help_image view to a drawable chosen by position, adds the view to
 * the container and returns that view as the page's key. isViewFromObject matches keys by
 * identity, and destroyItem removes the same view, so the layout's root must be a LinearLayout for
 * the cast there.
 */
package com.quamero.buzz.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vimta.buzz.main.R;

final class HelpPagerAdapter extends PagerAdapter
{
    final HelpActivity activity;
    /**
     * Six pages, indices 0 to 5. The pager asks for positions only below getCount.
     */
    int pageCount = 6;

    HelpPagerAdapter(HelpActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object)
    {
         // The object is the view that instantiateItem returned, so removing it undoes the earlier
         // addView.
         container.removeView((LinearLayout) object);
    }

    @Override
    public final int getCount()
    {
        return this.pageCount;
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position)
    {
        View img1view;
        // Positions map as 0 to img1, 1 to img2, 2 to img3, 3 to img5, 4 to img6, and anything
        // else to img7. With pageCount at 6, the final else serves only position 5.
        if (position == 0)
        {
            img1view = this.activity.getLayoutInflater().inflate(R.layout.help_image_layout, null);
            ImageView imgvw1 = (ImageView) img1view.findViewById(R.id.help_image);
            imgvw1.setImageResource(R.drawable.img1);
            container.addView(img1view);
        }
        else if (position == 1)
        {
            img1view = this.activity.getLayoutInflater().inflate(R.layout.help_image_layout, null);
            ImageView imgvw1 = (ImageView) img1view.findViewById(R.id.help_image);
            imgvw1.setImageResource(R.drawable.img2);
            container.addView(img1view);
        }
        else if (position == 2)
        {
            img1view = this.activity.getLayoutInflater().inflate(R.layout.help_image_layout, null);
            ImageView imgvw1 = (ImageView) img1view.findViewById(R.id.help_image);
            imgvw1.setImageResource(R.drawable.img3);
            container.addView(img1view);
        }

        else if (position == 3)
        {
            img1view = this.activity.getLayoutInflater().inflate(R.layout.help_image_layout, null);
            ImageView imgvw1 = (ImageView) img1view.findViewById(R.id.help_image);
            imgvw1.setImageResource(R.drawable.img5);
            container.addView(img1view);
        }
        else if (position == 4)
        {
            img1view = this.activity.getLayoutInflater().inflate(R.layout.help_image_layout, null);
            ImageView imgvw1 = (ImageView) img1view.findViewById(R.id.help_image);
            imgvw1.setImageResource(R.drawable.img6);
            container.addView(img1view);

        }
        else
        {
            img1view = this.activity.getLayoutInflater().inflate(R.layout.help_image_layout, null);
            ImageView imgvw1 = (ImageView) img1view.findViewById(R.id.help_image);
            imgvw1.setImageResource(R.drawable.img7);
            container.addView(img1view);
        }

        // The page view itself is returned as the key, which is what isViewFromObject compares
        // against.
        return img1view;
    }

    /**
     * Identity comparison works because instantiateItem returns the same view it added to the
     * container.
     */
    @Override
    public final boolean isViewFromObject(final View v, final Object obj){ return v == obj; }
}
