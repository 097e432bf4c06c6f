/*
 * Maps a tab position to a newly built fragment and returns null for any position outside 0 to 4.
 * Position 3 is the only case whose result depends on outside state: it reads the channel value
 * and picks between two shop fragments.
 */
package com.obbetia.voip.tv;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.obbetia.voip.binder.SkyTVBinderFragment;
import com.obbetia.voip.device.ChannelUtils;
import com.obbetia.voip.picturemsg.fragment.SkyTVMediaFragment;
import com.obbetia.voip.setting.SkyTVSettingFragment;
import com.obbetia.voip.shop.SkyTVShopFragment;
import com.obbetia.voip.shop.SkyTVShopHbbcFragment;
import com.obbetia.voip.txtmsg.fragment.SkyTxtMsgFragment;

/**
 * fragment工厂
 */

public class FragmentFactory {

    public static Fragment creator(Context context, final int position) {
        Fragment fragment;
        /**
         * 根据标记返回不同的Fragment
         */
        switch (position) {
            case 0:
                fragment = new SkyTVBinderFragment();
                break;
            case 1:
                fragment = new SkyTxtMsgFragment();
                break;
            case 2:
                fragment = new SkyTVMediaFragment();
                break;
            case 3:
                // A channel value of "hbbc" yields SkyTVShopHbbcFragment. Any other value, null
                // included, yields SkyTVShopFragment, because equals is called on the literal.
                final String shopTag = ChannelUtils.getChannelValue(context);
                if("hbbc".equals(shopTag)) {
                    fragment = new SkyTVShopHbbcFragment();
                } else {
                    fragment = new SkyTVShopFragment();
                }
                break;
            case 4:
                fragment = new SkyTVSettingFragment();
                break;
            // Positions such as 5 or -1 reach this branch, so callers must handle a null fragment.
            default:
                fragment = null;
                break;
        }

        return fragment;
    }
}
