/*
 * ViewPager adapter that creates one centre-cropped ImageView per page and loads the ad's img URL
 * into it through the xUtils image binder. With more than one ad, getCount reports
 * Integer.MAX_VALUE and positions wrap modulo the list size. For example, with 3 ads, position 7
 * shows ad 7 % 3 = 1, the second ad. With one ad the count is 1, and with none it is 0, so
 * instantiateItem never divides by zero.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.prisavan.bean.ADMData;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播适配器，多个广告时用虚拟下标无限轮播
 */
public class RootAdsAdapter extends PagerAdapter {
    private List<ADMData.ListBean> list = new ArrayList<>();

    public RootAdsAdapter() {
    }

    public void setData(List<ADMData.ListBean> data) {
        // Null becomes an empty list, so getCount returns 0 instead of throwing.
        list = data == null ? new ArrayList<ADMData.ListBean>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list.size() > 1) {
            return Integer.MAX_VALUE;
        }
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, which instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ADMData.ListBean bean = list.get(position % list.size());
        container.addView(imageView);
        x.image().bind(imageView, bean.getImg());
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
