/*
 * Places a full-width container, with zero height at first, at the bottom of the given view or its
 * parent. The container holds the ad network's banner under a hidden stub that reads "Remove ads".
 * The base controller drives it through the do* hooks. Loading replaces any banner with a new one
 * from the current provider at the adaptive size, and the container is shown only while ads are
 * enabled and the controller is visible.
 */
package yo.app.view.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import i18n.Strings
import core.MpContext
import ads.AdListener
import ads.BannerAd
import yo.lib.mp.model.ad.BannerController
import yo.lib.mp.model.ad.YoAdvertisingAccess

/** The banner area at the bottom of the main screen: the network's banner under a stub view. */
class AndroidBannerController(private val unitId: String, private val context: Context, androidView: View) :
    BannerController(MpContext(context)) {
    private val density = context.resources.displayMetrics.density
    private var banner: BannerAd? = null
    val container = FrameLayout(context)
    val stub = TextView(context).apply {
        gravity = Gravity.CENTER
        setBackgroundColor(Color.DKGRAY)
        setTextColor(Color.WHITE)
        text = Strings.get("Remove ads")
        visibility = View.GONE
    }

    init {
        adProviderQueue = YoAdvertisingAccess.bannerProviders()
        container.addView(stub, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // A view that is itself a group takes the container; otherwise its parent does, and that
        // parent must be a ViewGroup.
        val parent = androidView as? ViewGroup ?: androidView.parent as ViewGroup
        parent.addView(container, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM))
        // Converts the height from dp to pixels: a 50 dp banner at density 2.0 gives 100.
        bannerContainerHeight = (adaptiveBannerSize.height() * density).toInt()
    }

    override fun doGetBanner(): BannerAd? = banner

    override fun doDeleteBanner() {
        banner?.let {
            it.destroy()
            container.removeView(it.view)
        }
        banner = null
    }

    override fun doGetWindowWidth(): Int = context.resources.configuration.screenWidthDp

    override fun doStubVisibleChange(value: Boolean) {
        stub.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun doUpdateStub(title: String, details: String) {
        // An empty details string leaves the title alone on a single line.
        stub.text = if (details.isEmpty()) title else "$title\n$details"
    }

    override fun doUpdateBanner() {
        val enabled = getAreAdsEnabled()
        container.visibility = if (enabled && isVisible) View.VISIBLE else View.GONE
        // A pending reload drops the banner and resets the load state, so the next load starts
        // over.
        if (isReloadPending) {
            isReloadPending = false
            isLoading = false
            isLoaded = false
            doDeleteBanner()
        }
    }

    override fun doUpdateBannerContainerHeight(containerHeight: Int) {
        container.layoutParams?.let {
            it.height = containerHeight
            container.layoutParams = it
        }
    }

    override fun doResume() {
        banner?.resume()
    }

    override fun doPause() {
        banner?.pause()
    }

    override fun doLoadBanner() {
        // Any previous banner is destroyed and removed before a new one is made.
        doDeleteBanner()
        val size = adaptiveBannerSize
        bannerSize = size
        bannerContainerHeight = (size.height() * density).toInt()
        val b = currentAdProvider.createBanner(context, unitId, size)
        banner = b
        isLoading = true
        isLastRequestFailed = false
        b.setAdListener(object : AdListener() {
            // Callbacks from a banner that has since been replaced or deleted fail the identity
            // check and are ignored.
            override fun onAdLoaded() {
                if (banner === b) adLoaded()
            }

            override fun onAdFailedToLoad(errorCode: Int, internalMessage: String) {
                if (banner === b) adFailedToLoad()
            }
        })
        // Index 0 places the banner beneath the stub, which covers it while visible.
        container.addView(b.view, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        b.load()
    }
}
