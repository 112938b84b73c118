/*
 * Home-page ad popup: a pager over the given ad list, plus a close button. onCreate binds the list
 * to a RootAdsAdapter, sets the start page and wires taps, and onStart records one show event. A
 * tap records a click for the ad on the current page, closes the dialog and hands that ad's page
 * and course to JumpHelper.
 */
package dialog;

import adapter.RootAdsAdapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.view.RootAdsViewPager;

import java.util.List;

import utils.JumpHelper;

/**
 * 首页广告弹窗
 */
public class AdDialog extends Dialog {
    private final Context context;
    private final List<ADMData.ListBean> list;
    private boolean showRecorded = false;

    public AdDialog(Context context, List<ADMData.ListBean> list) {
        super(context, R.style.dialog_style);
        this.context = context;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad);
        RootAdsViewPager pager = findViewById(R.id.ad_pager);
        RootAdsAdapter adapter = new RootAdsAdapter();
        pager.setAdapter(adapter);
        adapter.setData(list);
        int size = list.size();
        // With two or more ads, the pager starts at a multiple of size near the middle of the int
        // range. For two ads, 1073741823 minus its remainder 1 gives 1073741822, and 1073741822 %
        // 2 is 0, the first ad.
        if (size > 1) {
            // 从 Integer.MAX_VALUE / 2 以下最大的 size 倍数开始，对应第一个广告
            int start = Integer.MAX_VALUE / 2;
            pager.setCurrentItem(start - start % size);
        } else {
            pager.setNoScroll(true);
        }
        pager.setOnRootAdsPagerItemClickListener(new RootAdsViewPager.ItemClickListener() {
            @Override
            public void onItemClick(int currentItem) {
                // Maps the raw pager index back to a list position with the same modulo.
                ADMData.ListBean bean = list.get(currentItem % list.size());
                // 广告点击统计
                MainActivity.recordAdEvent(bean.getId(), "2", "", context, "AdDialog");
                dismiss();
                JumpHelper.getInstance().jump(context, new JumpParam(convert.BannerConverter.toBanner(bean)));
            }
        });
        findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 展示统计只记一次
        if (!showRecorded && !list.isEmpty()) {
            showRecorded = true;
            MainActivity.recordAdEvent(list.get(0).getId(), "1", "", context, "AdDialog");
        }
    }
}
