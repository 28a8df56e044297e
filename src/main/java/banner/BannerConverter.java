/*
 * Copies an ad entry's id, image, link and page id into a new ViewPagerBanner.
 */
package banner;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;

public class BannerConverter {

    public static ViewPagerBanner toViewPagerBanner(ADMData.ListBean bean) {
        return new ViewPagerBanner(bean.getId(), bean.getImg(), bean.getLink(), bean.getPageId());
    }
}
