/*
 * Supplies one image page per ad to a ViewPager. With two or more ads the page count is
 * Integer.MAX_VALUE and each position maps to ad position % size, so the pager can keep swiping in
 * either direction. Each page is a new ImageView added on demand and removed when destroyed.
 */
package mainbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.prisavan.bean.ADMData;
import com.prisavan_meconomist.R;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播的适配器：多于一条时可无限滑动，position % size 为广告下标
 */
public class RootAdsPagerAdapter extends PagerAdapter {
    private List<ADMData.ListBean> data = new ArrayList<>();

    public void setData(List<ADMData.ListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero or one ad gives the real count, so a single ad never loops.
        return data.size() > 1 ? Integer.MAX_VALUE : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The placeholder background shows until the image load fills the view.
        imageView.setBackgroundResource(R.drawable.ad_placeholder);
        // For two ads, position 1073741822 shows ad 0 and 1073741823 shows ad 1.
        x.image().bind(imageView, data.get(position % data.size()).getImg());
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
