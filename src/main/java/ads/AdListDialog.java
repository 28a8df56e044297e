/*
 * Shows a list of ads in a paging dialog. Tapping a page closes the dialog, reports the ad's id to
 * MainActivity.recordAdEvent and opens the ad through JumpHelper, after BannerConverter has turned
 * the entry into a banner. The close button only dismisses the dialog.
 */
package ads;

import android.app.Dialog;
import android.content.Context;

import banner.BannerConverter;
import mainbar.RootAdsPagerAdapter;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.JumpHelper;
import com.prisavan.view.RootAdsViewPager;
import com.prisavan_meconomist.R;

import java.util.List;

/**
 * 广告弹窗：显示广告图片，点击记录并打开广告
 */
public class AdListDialog extends Dialog {

    public AdListDialog(final Context context, final List<ADMData.ListBean> adList) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_ad_list);
        RootAdsViewPager pager = findViewById(R.id.ad_pager);
        RootAdsPagerAdapter adapter = new RootAdsPagerAdapter();
        pager.setAdapter(adapter);
        adapter.setData(adList);
        pager.setOnRootAdsPagerItemClickListener(position -> {
            // The pager position is reduced modulo the list size, so a position past the end maps
            // back onto the list. For example, position 5 with 3 ads picks index 2.
            ADMData.ListBean bean = adList.get(position % adList.size());
            dismiss();
            MainActivity.recordAdEvent(bean.getId(), "2", "", context, getClass().getSimpleName());
            JumpHelper.getInstance().jump(context, new JumpParam(BannerConverter.toViewPagerBanner(bean)));
        });
        findViewById(R.id.ad_close).setOnClickListener(v -> dismiss());
    }
}
