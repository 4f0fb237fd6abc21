/*
 * Serves a ViewPager from a list of ready-made views instead of building pages: instantiateItem
 * adds the stored view to the container and destroyItem removes it again. getItemPosition returns
 * PagerAdapter.POSITION_NONE (-2) for views no longer in the list, which tells the pager to drop
 * them. Removal detaches and reattaches the adapter so the pager rebuilds its pages.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class ViewListPagerAdapter extends PagerAdapter {
    public ArrayList<View> views = new ArrayList<>();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.views.get(position));
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = this.views.indexOf(object);
        if (index == -1) {
            return -2;
        }
        return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = this.views.get(position);
        container.addView(v);
        return v;
    }

    public int addView(View v) {
        return addViewAt(v, this.views.size());
    }

    /**
     * Inserts without calling notifyDataSetChanged and returns the index used.
     */
    public int addViewAt(View v, int position) {
        this.views.add(position, v);
        return position;
    }

    public int removeViewAt(ViewPager viewPager, int position) {
        viewPager.setAdapter(null);
        this.views.remove(position);
        viewPager.setAdapter(this);
        return position;
    }

    public int removeView(ViewPager viewPager, View v) {
        return removeViewAt(viewPager, this.views.indexOf(v));
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        // Pages are the views themselves, so an identity comparison is enough.
        return v == object;
    }
}
