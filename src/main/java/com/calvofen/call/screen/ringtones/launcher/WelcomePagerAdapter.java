/*
 * Supplies ViewPager pages built from text/image resource pairs. It inflates one page view per
 * position and uses that view itself as the page key, which isViewFromObject and destroyItem rely
 * on.
 */
package com.calvofen.call.screen.ringtones.launcher;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvofen.call.screen.ringtones.launcher.point.IntPair;
import com.phone.call.flash.light.R;

import java.util.List;

public class WelcomePagerAdapter extends PagerAdapter {

    List<IntPair> items;

    public WelcomePagerAdapter(List<IntPair> items) {
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        IntPair page = items.get(position);
        // Only the final page stretches its image with FIT_XY; the other pages keep the layout's
        // scale type.
        boolean isLast = items.size() - 1 == position;
        // Inflated without attaching and then added by hand below, because PagerAdapter expects
        // the adapter itself to add the page to the container.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.page_welcome, container, false);
        ImageView ivWelcomePage = (ImageView) view.findViewById(R.id.iv_welcome_page);
        TextView tvWelcomePage = (TextView) view.findViewById(R.id.tv_welcome_page);
        if (isLast) {
            ivWelcomePage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        ivWelcomePage.setImageResource(page.y);
        tvWelcomePage.setText(page.x);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of an exception.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
