/*
 * Builds local asset URLs for the privacy policy and user agreement pages, passing the app name,
 * company and official website from string resources as query parameters. The privacy page is
 * chosen by region. Simplified Chinese gets one of two pages plus a hide_sdk list. Traditional
 * Chinese gets a page without that list. Every other region gets an English page that carries only
 * the app name. The brand checks compare fixed literals, so for a given build they always give the
 * same answer.
 */
package com.dalterex.app.ui.fw.services;

import appservice.PrivacyPolicyUrlService;

import android.content.Context;
import android.net.Uri;

import com.dalterex.app.R;
import com.xiaojinzi.component.anno.ServiceAnno;

import region.RegionHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@ServiceAnno(PrivacyPolicyUrlService.class)
public class AppPrivacyPolicyUrlServiceImpl implements PrivacyPolicyUrlService {
    /**
     * Checks whether the hard-coded brand "nicedvr" is in the all-clause list. It is not, so this
     * returns false. Lowercasing with Locale.ENGLISH keeps the comparison free of locale-specific
     * case rules.
     */
    private static boolean isSupportAllClause() {
        List<String> listAllClauseBrand = Arrays.asList(
                "liuzhentan"
                , "papago"
                , "wheelstory"
                , "motocam"
                , "airide"
                , "hfkeyr"
                , "finalcamx"
        );

        return listAllClauseBrand.contains(
                "nicedvr".toLowerCase(Locale.ENGLISH)
        );
    }

    /**
     * Builds the comma-separated hide_sdk value from fixed tokens. For "nicedvr" no
     * check matches, so the result is empty.
     */
    private static String hideSdkClause() {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> listNoCommonSdkBrand = Arrays.asList(
                "papago"
                , "wheelstory"
                , "motocam"
                , "airide"
                , "hfkeyr"
                , "finalcamx"
        );

        if (listNoCommonSdkBrand.contains(
                "nicedvr".toLowerCase(Locale.ENGLISH)
        )) {
            stringBuilder.append("xiaomi_push_sdk");
            stringBuilder.append(",huawei_push_sdk");
            stringBuilder.append(",honor_push_sdk");
            stringBuilder.append(",oppo_push_sdk");
            stringBuilder.append(",vivo_push_sdk");
            stringBuilder.append(",douyin_sdk");
            stringBuilder.append(",weixin_sdk");
            stringBuilder.append(",alipay_sdk");
            stringBuilder.append(",cmcc_sdk");
            stringBuilder.append(",cucc_sdk");
            stringBuilder.append(",ctcc_sdk");
        }

        List<String> listNoBaiduSdkBrand = Arrays.asList(
                "papago"
                , "wheelstory"
        );

        if (listNoBaiduSdkBrand.contains(
                "nicedvr".toLowerCase(Locale.ENGLISH)
        )) {
            // A comma goes in only when a token is already present, so the list never starts with
            // a comma.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append("bd_sdk");
        }

        List<String> listNoUserAccountBrand = Arrays.asList(
                "liuzhentan"
                , "hfkeyr"
        );

        // user_account is added only for brands that are listed.
        if (listNoUserAccountBrand.contains(
                "nicedvr".toLowerCase(Locale.ENGLISH)
        )) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append("user_account");
        }

        return stringBuilder.toString();
    }

    /**
     * Only the simplified Chinese branch sends hide_sdk. Each value from resources is passed
     * through Uri.encode, so spaces or '&' in those strings cannot break the query.
     */
    @Override
    public String getPrivacyPolicyUrl(Context context) {
        String formatString;
        if (RegionHelper.isSimplifiedChinese()) {
            // isSupportAllClause is false for this brand, so the treadty_zh_CN page is always
            // chosen here.
            if (isSupportAllClause()) {
                formatString = "file:///android_asset/web/treadty_all_zh_CN.html?" +
                        "app=%s&company=%s&contact=%s&hide_sdk=%s";
            } else {
                formatString = "file:///android_asset/web/treadty_zh_CN.html?" +
                        "app=%s&company=%s&contact=%s&hide_sdk=%s";
            }
            return String.format(
                    formatString
                    , Uri.encode(context.getString(R.string.app_name), "UTF-8")
                    , Uri.encode(context.getString(R.string.about_company), "UTF-8")
                    , Uri.encode(context.getString(R.string.about_official_website), "UTF-8")
                    , hideSdkClause()
            );
        } else if (RegionHelper.isTraditionalChinese()) {
            return String.format(
                    "file:///android_asset/web/treadty_zh_TW.html?" +
                            "app=%s&company=%s&contact=%s"
                    , Uri.encode(context.getString(R.string.app_name), "UTF-8")
                    , Uri.encode(context.getString(R.string.about_company), "UTF-8")
                    , Uri.encode(context.getString(R.string.about_official_website), "UTF-8")
            );
        }

        return String.format(
                "file:///android_asset/web/treadty_en_US.html?" +
                        "app=%s"
                , Uri.encode(context.getString(R.string.app_name), "UTF-8")
        );
    }

    /**
     * Always points at the zh_CN service page whatever the region, and sends only the app name and
     * company.
     */
    @Override
    public String getUserAgreementUrl(Context context) {
        return String.format(
                "file:///android_asset/web/service_zh_CN.html?" +
                        "app=%s&company=%s"
                , Uri.encode(context.getString(R.string.app_name), "UTF-8")
                , Uri.encode(context.getString(R.string.about_company), "UTF-8")
        );
    }
}
