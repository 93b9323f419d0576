package androidx.leanback.app;


/**
 * The browse fragment of the home screen: leanback's headers-and-rows browser.
 */
public class BrowseSupportFragmentCustom extends BrowseSupportFragment {
}
