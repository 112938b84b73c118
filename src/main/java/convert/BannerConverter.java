/*
 * Copies only pageId and courseId from an ad entry into a new ViewPagerBanner, the two fields a
 * JumpParam jump uses.
 */
package convert;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;

/**
 * 广告数据转为轮播图跳转数据
 */
public class BannerConverter {

    public static ViewPagerBanner toBanner(ADMData.ListBean bean) {
        ViewPagerBanner banner = new ViewPagerBanner();
        banner.pageId = bean.getPageId();
        banner.courseId = bean.getCourseId();
        return banner;
    }
}
