/*
 * Maps the app's AdMob ad unit IDs to the matching unit IDs of other ad networks, and swaps in
 * test IDs when testing is on. It also holds the shared ad state: the consent controller, the flag
 * that picks the Russian network, and the owners for rewarded, interstitial and native splash ads.
 * resolveUnitId reads the two lookup tables in the companion object. initToUseRussianNetwork must
 * run before toUseRussianNetwork is read, because the flag starts as false.
 */
package yo.lib.mp.model

import ads.ConsentController
import yo.lib.mp.model.ad.InterstitialOwner
import yo.lib.mp.model.ad.NativeSplashAdOwner
import yo.lib.mp.model.ad.RewardedVideoOwner

/**
 * Describes manager's ad subsystem. Must know about all supported platform ad types.
 */
class YoAdvertising {
    /**
     * Set at program start by YoAdvertisingAccess.init; requestConsentController throws while it
     * is null.
     */
    var consentController: ConsentController? = null

    /**
     * Stays false until initToUseRussianNetwork runs, and only that method can change it.
     */
    var toUseRussianNetwork = false
        private set

    /**
     * Being lateinit, reading any of these three owners before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rewardedVideoOwner: RewardedVideoOwner
    lateinit var interstitialOwner: InterstitialOwner
    lateinit var nativeSplashOwner: NativeSplashAdOwner

    /**
     * The flag is true for a Russian store. For any store except HUAWEI, it is also true when the
     * license manager estimates a Russian account and the remote config flag "ru_ads" is on.
     * Because || and && short-circuit, the remote config is only read once the store and account
     * checks pass.
     */
    fun initToUseRussianNetwork() {
        val model = YoModel
        toUseRussianNetwork =
            model.isRussianStore() || (
                    YoModel.store != Store.HUAWEI && model.licenseManager.isRussiaAccountEstimation() && YoModel.remoteConfig.getBoolean("ru_ads"))
    }

    fun requestConsentController(): ConsentController {
       return consentController ?: throw IllegalStateException("Required value was null.")
    }

    /**
     * Outside testing, a network with no table returns admobBannerId unchanged, and a known
     * network returns its own ID. For example, ("yandex", ADMOB_BANNER_ID) gives YANDEX_BANNER_ID.
     * An ID missing from a known network's table throws.
     */
    fun resolveUnitId(networkId: String, admobBannerId: String): String {
        val unitMap = networkToUnitMap[networkId]

        // in testing mode find test ID
        if (IS_TESTING) {
            val testId = admobUnitIdToTestIdMap[admobBannerId]
            // In testing, every ID passed in must have an entry in admobUnitIdToTestIdMap, or the
            // call throws.
            if (testId == null) throw IllegalStateException("Required value was null.")
            if (unitMap == null) return testId
            val unitId = unitMap[testId]
            // If the network has no test ID, control falls through to the production lookup. For
            // example, "yandex" with ADMOB_BANNER_ID in testing still returns YANDEX_BANNER_ID.
            if (unitId != null) return unitId
        }
        if (unitMap == null) return admobBannerId
        return unitMap[admobBannerId] ?: throw IllegalStateException("Unit not found, admobBannerId=$admobBannerId, networkId=$networkId")
    }

    companion object {
        const val ADMOB_PUBLISHER_ID = "pub-0000000000000000"
        const val ADMOB_BANNER_ID = "ca-app-$ADMOB_PUBLISHER_ID/0000000001"
        const val ADMOB_EXIT_NATIVE_ID = "ca-app-$ADMOB_PUBLISHER_ID/0000000002"
        const val YANDEX_BANNER_ID = "R-M-000000-1"
        const val MY_TARGET_BANNER_SLOT_ID = 380512
        const val MY_TARGET_NATIVE_SLOT_ID = 389931
        const val HUAWEI_BANNER_ID = "huawei_banner_id"

        const val ADMOB_BANNER_RADAR_ID = "ca-app-$ADMOB_PUBLISHER_ID/0000000003"
        const val MY_TARGET_RADAR_BANNER_SLOT_ID = 491112
        const val YANDEX_BANNER_RADAR_ID = "R-M-000000-2"
        const val ADMOB_NATIVE_LOCATION_SEARCH_ID = "ca-app-$ADMOB_PUBLISHER_ID/0000000004"
        const val MY_TARGET_NATIVE_LOCATION_SEARCH_ID = 492817
        const val HUAWEI_EXIT_NATIVE_ID = "huawei_exit_native_id"
        const val ADMOB_INTERSTITIAL_ID = "ca-app-$ADMOB_PUBLISHER_ID/0000000005"
        /**
         * No ads network supported this type as for now, will use interstitials
         * for post-splash, though inherit app open ads
         */
        const val ADMOB_POST_SPLASH_INTERSTITIAL_ID = "ca-app-$ADMOB_PUBLISHER_ID/0000000006"
        const val ADMOB_APP_OPEN_ID = "ca-app-$ADMOB_PUBLISHER_ID/0000000007"
        const val ADMOB_LANDSCAPE_REWARDED_VIDEO_ID = "ca-app-$ADMOB_PUBLISHER_ID/0000000008"
        const val HUAWEI_LANDSCAPE_REWARDED_VIDEO_ID = "huawei_rewarded_id"
        const val MY_TARGET_REWARDED_SLOT_ID = 389934
        const val HUAWEI_INTERSTITIAL_ID = "huawei_interstitial_id"
        const val ADMOB_TEST_REWARDED_ID = "ca-app-pub-3940256099942544/5224354917"
        const val HUAWEI_TEST_REWARDED_ID = "testx9dtjwj8hp"
        const val MY_TARGET_TEST_REWARDED_SLOT_ID = 45101
        const val ADMOB_TEST_NATIVE_ID = "ca-app-pub-3940256099942544/2247696110"
        const val HUAWEI_TEST_NATIVE_ID = "testy63txaom86"
        const val MY_TARGET_TEST_NATIVE_SLOT_ID = 6590
        const val ADMOB_TEST_BANNER_ID = "ca-app-pub-3940256099942544/6300978111"
        const val HUAWEI_TEST_BANNER_ID = "testw6vs28auh3"
        const val ADMOB_TEST_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712"
        const val HUAWEI_TEST_INTERSTITIAL_ID = "testb4znbuh3n2"
        const val ADMOB_TEST_APP_OPEN_ID = "ca-app-pub-3940256099942544/3419835294"
        /**
         * The numbered slot names are aliases: _1 holds the same value as the main slots, and _2
         * the same as the radar and location-search slots.
         */
        const val MY_TARGET_BANNER_SLOT_ID_2 = MY_TARGET_RADAR_BANNER_SLOT_ID
        const val MY_TARGET_NATIVE_SLOT_ID_2 = MY_TARGET_NATIVE_LOCATION_SEARCH_ID
        const val MY_TARGET_BANNER_SLOT_ID_1 = MY_TARGET_BANNER_SLOT_ID
        const val MY_TARGET_NATIVE_SLOT_ID_1 = MY_TARGET_NATIVE_SLOT_ID
        const val MY_TARGET_TEST_ADAPTIVE_BANNER_SLOT_ID = 794557

        @JvmField
        val IS_TESTING = false

        /**
         * Keys are production AdMob IDs, and several of them share one test ID, such as the two
         * banner IDs. Any ID resolved in testing mode must be listed here.
         */
        val admobUnitIdToTestIdMap: Map<String, String> =
            mapOf(
                ADMOB_BANNER_ID to ADMOB_TEST_BANNER_ID,
                ADMOB_BANNER_RADAR_ID to ADMOB_TEST_BANNER_ID,
                ADMOB_INTERSTITIAL_ID to ADMOB_TEST_INTERSTITIAL_ID,
                ADMOB_APP_OPEN_ID to ADMOB_TEST_APP_OPEN_ID,
                ADMOB_POST_SPLASH_INTERSTITIAL_ID to ADMOB_TEST_INTERSTITIAL_ID,
                ADMOB_LANDSCAPE_REWARDED_VIDEO_ID to ADMOB_TEST_REWARDED_ID,
                ADMOB_EXIT_NATIVE_ID to ADMOB_TEST_NATIVE_ID,
                ADMOB_NATIVE_LOCATION_SEARCH_ID to ADMOB_TEST_NATIVE_ID,
            )

        /**
         * Outer keys are the networkId strings that resolveUnitId accepts. Each inner table maps
         * production and test AdMob IDs to that network's IDs, and the numeric myTarget slots are
         * turned into strings. A network not listed here keeps the AdMob ID.
         */
        val networkToUnitMap =
            mapOf(
                "huawei" to
                        mapOf(
                            ADMOB_BANNER_ID to HUAWEI_BANNER_ID,
                            ADMOB_BANNER_RADAR_ID to HUAWEI_BANNER_ID,
                            ADMOB_INTERSTITIAL_ID to HUAWEI_INTERSTITIAL_ID,
                            ADMOB_LANDSCAPE_REWARDED_VIDEO_ID to HUAWEI_LANDSCAPE_REWARDED_VIDEO_ID,
                            ADMOB_EXIT_NATIVE_ID to HUAWEI_EXIT_NATIVE_ID,
                            ADMOB_TEST_BANNER_ID to HUAWEI_TEST_BANNER_ID,
                            ADMOB_TEST_INTERSTITIAL_ID to HUAWEI_TEST_INTERSTITIAL_ID,
                            ADMOB_TEST_REWARDED_ID to HUAWEI_TEST_REWARDED_ID,
                            ADMOB_TEST_NATIVE_ID to HUAWEI_TEST_NATIVE_ID,
                        ),
                "myTarget" to
                        mapOf(
                            ADMOB_BANNER_ID to MY_TARGET_BANNER_SLOT_ID.toString(),
                            ADMOB_BANNER_RADAR_ID to MY_TARGET_RADAR_BANNER_SLOT_ID.toString(),
                            ADMOB_LANDSCAPE_REWARDED_VIDEO_ID to MY_TARGET_REWARDED_SLOT_ID.toString(),
                            ADMOB_EXIT_NATIVE_ID to MY_TARGET_NATIVE_SLOT_ID.toString(),
                            ADMOB_NATIVE_LOCATION_SEARCH_ID to MY_TARGET_NATIVE_LOCATION_SEARCH_ID.toString(),
                            ADMOB_TEST_BANNER_ID to MY_TARGET_TEST_ADAPTIVE_BANNER_SLOT_ID.toString(),
                            ADMOB_TEST_REWARDED_ID to MY_TARGET_TEST_REWARDED_SLOT_ID.toString(),
                            ADMOB_TEST_NATIVE_ID to MY_TARGET_TEST_NATIVE_SLOT_ID.toString(),
                        ),
                "yandex" to
                        mapOf(
                            ADMOB_BANNER_ID to YANDEX_BANNER_ID,
                            ADMOB_BANNER_RADAR_ID to YANDEX_BANNER_RADAR_ID,
                        ),
            )
    }
}
