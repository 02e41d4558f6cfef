package plugin.smm;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import de.selrelix.wespin.CoronaApplication;
import de.selrelix.wespin.DataSingleton;
import de.selrelix.wespin.controller.AmazonMobileAdsController;

/**
 * Implements the Lua interface for this Corona plugin.
 * <p>
 * Only one instance of this class will be created by Corona for the lifetime of the application.
 * This instance will be re-used for every new Corona activity that gets created.
 */
@SuppressWarnings("WeakerAccess")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	/**
	 * Tag used for every error logged by this class.
	 */
	private String TAG = "SMM";
	/** Lua registry ID to the Lua listener function passed to init(). */
	private int fListener;
	/** This corresponds to the event name, e.g. [Lua] event.name */
	private static final String EVENT_NAME = "pluginlibraryevent";

	/**
	 * Stays null until showAmazonInterstitialAd() is first called.
	 */
	private AmazonMobileAdsController amazonMobileAdsController = null;

	/**
	 * Creates a new Lua interface to this plugin.
	 * <p>
	 * Note that a new LuaLoader instance will not be created for every CoronaActivity instance.
	 * That is, only one instance of this class will be created for the lifetime of the application process.
	 */
	@SuppressWarnings("unused")
	public LuaLoader() {
		// Initialize member variables.
		fListener = -1;

		// Set up this plugin to listen for Corona runtime events to be received by methods
		// onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 *
	 * @param coronaRuntime Reference to the CoronaRuntime instance that was just loaded/re-loaded.
	 */
	@Override
	public void onLoaded(CoronaRuntime coronaRuntime) {
	}

	/**
	 * Called when this plugin is about to exit the current Corona runtime.
	 *
	 * @param coronaRuntime The Corona runtime that is currently being shutdown.
	 */
	@Override
	public void onExiting(CoronaRuntime coronaRuntime) {
        // Remove the Lua listener reference.
        CoronaLua.deleteRef(coronaRuntime.getLuaState(), fListener);
        // -1 marks "no listener". This one instance outlives the runtime and is reused by the next
        // activity, so the old registry ID must not survive.
        fListener = -1;
	}

    /**
     * Called when this plugin has just been started by the Corona runtime.
     *
     * @param coronaRuntime Reference to the CoronaRuntime instance.
     */
    @Override
    public void onStarted(CoronaRuntime coronaRuntime) {
    }

    /**
     * Called when this plugin has just been suspended by the Corona runtime.
     *
     * @param coronaRuntime Reference to the CoronaRuntime that has been suspended.
     */
    @Override
    public void onSuspended(CoronaRuntime coronaRuntime) {
    }

    /**
     * Called when this plugin has just been resumed by the Corona runtime.
     *
     * @param coronaRuntime Reference to the CoronaRuntime that has been resumed.
     */
    @Override
    public void onResumed(CoronaRuntime coronaRuntime) {
    }

    // Dispatches the "onSpotXRewarded" runtime event to Lua.
    private void sendRewardVideoEvent()
    {
        try {
            // The task runs later on the Corona runtime thread, which is where the Lua state may
            // be touched. Errors inside are logged here rather than reaching the dispatcher.
            CoronaRuntimeTask task = new CoronaRuntimeTask() {
                @Override
                public void executeUsing(CoronaRuntime runtime) {
                    try {
                        LuaState luaState = runtime.getLuaState();
                        CoronaLua.newEvent(luaState, "onSpotXRewarded");
                        luaState.pushString("onSpotXRewarded");
                        // The string pushed above sits at -1, so -2 is the event table created by
                        // newEvent().
                        luaState.setField(-2, "name");
                        // This goes to Runtime event listeners, not to the listener stored by
                        // init(). The 0 means no return values are taken from the dispatch.
                        CoronaLua.dispatchRuntimeEvent(luaState, 0);
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                    }
                }
            };
            // getCoronaActivity() is null when no Corona activity is in the foreground. The
            // resulting exception is caught below and the event is dropped.
            CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(task);
        } catch(Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }
	// [Lua] library.init( listener )
	@SuppressWarnings({"unused", "RedundantSuppression"})
	public int init(LuaState L) {
		// A listener is stored only when argument 1 is a function or a table handling EVENT_NAME;
		// any other argument leaves fListener as it was (-1 if never set).
		if (CoronaLua.isListener(L, 1, EVENT_NAME)) {
			fListener = CoronaLua.newRef(L, 1);
		}

		return 0;
	}

	// [Lua] library.show( string )
	@SuppressWarnings({"unused", "RedundantSuppression"})
	public int show(LuaState L) {
		// Get the Corona activity instance.
		// Note: Will be null if Corona activity isn't in the foreground.
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		// Returns before reading any arguments, so nothing happens while the app is in the
		// background.
		if (activity == null) {
			return 0;
		}

		// Fetch the "word to find" argument passed in from Lua's library.show() function.
		String word = L.toString(1);
		if (word == null) {
			word = "corona"; // Default to the word "corona" if not given.
		}

		// Validate.
		if (activity != null) {
			final String url = "http://dictionary.reference.com/browse/" + word;

			// Create a runnable method to be executed on the UI thread to bring up a web browser.
			Runnable runnableBrowser = new Runnable() {
				// This runs on the UI thread, possibly after the activity has left the foreground.
				// So the activity is fetched again rather than reusing the one checked on the Lua
				// thread.
				public void run() {
					// Fetch Corona's parent application activity.
					CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
					if (activity == null) {
						return;
					}

					// Create a web page view for showing web content.
					WebView view = new WebView(activity);
					view.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading (WebView view, String newUrl) {
							// Returning false keeps link navigation inside this WebView instead of
							// handing it to another app.
							return false;
						}
					});
					// The view is attached to Corona's overlay so it is drawn above the Corona
					// content. It is attached before the URL is loaded.
					activity.getOverlayView().addView(view);

					// Load the web page and bring up the web page view.
					view.loadUrl(url);
				}
			};

			// Run the above method on the UI thread when safe to do so.
			activity.runOnUiThread(runnableBrowser);
		}

		return 0;
	}

	// [Lua] library.showAppoDealInterstitial()
	@SuppressWarnings({"unused", "RedundantSuppression"})
	public int showAppoDealInterstitial(final LuaState L) {
		// Takes no arguments and returns no values to Lua.
		return 0;
	}

	// [Lua] library.showAppoDealBanner()	
	@SuppressWarnings({"unused", "RedundantSuppression"})
	public int showAppoDealBanner(final LuaState L) {
		return 0;
	}

	// [Lua] library.showWagawinAd()	
	@SuppressWarnings({"unused", "RedundantSuppression"})
	public int showWagawinAd(final LuaState L) {
        Log.i("WAGAWIN", "showWagawinAd start");
		return 0;
	}
	// [Lua] library.isWagawinReady()
	@SuppressWarnings({"unused", "RedundantSuppression"})
	public int isWagawinReady(final LuaState L) {
		// Always reports false, as one boolean result.
		L.pushBoolean(false);
		return 1;
	}	
	// [Lua] library.showAppoDealRewardedVideo()	
	@SuppressWarnings({"unused", "RedundantSuppression"})
	public int showAppoDealRewardedVideo(final LuaState L) {
		// Always returns a single false to Lua and loads nothing.
		L.pushBoolean(false);
		return 1;
	}
	// [Lua] library.showKwizzAd()	
	@SuppressWarnings({"unused", "RedundantSuppression"})
	public int showKwizzAd(final LuaState L) {
		return 0;
	}
	// [Lua] library.isKwizzadReady()	
	@SuppressWarnings({"unused", "RedundantSuppression"})
	public int isKwizzadReady(final LuaState L) {
		// Two results in this order: a readiness flag (always false) and an integer (always 0).
		L.pushBoolean(false);
		L.pushInteger(0);
		return 2;
	}
	// [Lua] library.showBanner()	
	@SuppressWarnings({"unused", "RedundantSuppression"})
	public int showBanner(final LuaState L) {
		System.out.println("Video Plugin SMM");
		return 0;
	}

	// [Lua] library.showSpotXVideo()	
	@SuppressWarnings({"unused", "RedundantSuppression"})
	public int showSpotXVideo(final LuaState L) {
		return 0;
	}
	// [Lua] library.showAmazonInterstitialAd()	
	@SuppressWarnings({"unused", "RedundantSuppression"})
	public int showAmazonInterstitialAd(final LuaState L) {
		// The controller is created and initialized on the first call only. Later calls reuse it
		// and just load another ad; it is kept only once init has run.
		if(amazonMobileAdsController == null) {
			AmazonMobileAdsController controller = new AmazonMobileAdsController();
			controller.init(CoronaEnvironment.getCoronaActivity().getApplicationContext());
			amazonMobileAdsController = controller;
		}
		amazonMobileAdsController.loadAd();
		return 0;
	}
	// [Lua] library.showAdMobRewardedVideo()	
	@SuppressWarnings({"unused", "RedundantSuppression"})
	public int showAdMobRewardedVideo(final LuaState L) {
		// toString() gives null if argument 1 is not a string or number. toBoolean() gives false
		// for nil or a missing argument 2.
		final String adUnitName = L.toString(1);
		final Boolean payUser = L.toBoolean(2);

		// The load is posted to the UI thread, so this returns to Lua at once with no results. The
		// outcome is not reported through this call.
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DataSingleton.getInstance().getAdMobController().loadRewardedVideo(adUnitName, payUser);				
			}
		});
		return 0;
	}

	/**
	 * Takes the same arguments as showAdMobRewardedVideo() and posts the load the same way. It is
	 * exposed to Lua through ShowAdMobInterstitialWrapper.
	 */
	public int showAdMobInterstitial(final LuaState L) {
		final String adUnitName = L.toString(1);
		final Boolean payUser = L.toBoolean(2);

		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DataSingleton.getInstance().getAdMobController().loadInterstitial(adUnitName, payUser);				
			}
		});
		return 0;
	}
	// [Lua] library.showIronSourceRewardedVideo()	
	@SuppressWarnings({"unused", "RedundantSuppression"})
	public int showIronSourceRewardedVideo(final LuaState L) {
		final String adUnitName = L.toString(1);

		// The cast requires the application class to be CoronaApplication; any other class throws
		// here, on the Lua thread, before anything is posted.
		final CoronaApplication application = (CoronaApplication)CoronaEnvironment.getCoronaActivity().getApplication();

		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				application.getIronSourceController().loadRewardedVideo(adUnitName);				
			}
		});
		return 0;
	}
	///@param string adUnitName	- ad Unit Name
	// [Lua] library.showIronSourceInterstitial()	
	@SuppressWarnings({"unused", "RedundantSuppression"})
	public int showIronSourceInterstitial(final LuaState L) {
		final String adUnitName = L.toString(1);

		// Same cast and threading as showIronSourceRewardedVideo().
		final CoronaApplication application = (CoronaApplication)CoronaEnvironment.getCoronaActivity().getApplication();

		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				application.getIronSourceController().loadInterstitial(adUnitName);				
			}
		});
		return 0;
	}

	// Lua's open method
	@SuppressWarnings({"unused","RedundantSuppression"})
	@Override
	public int invoke(LuaState L) {
		// Register this plugin into Lua with the following functions.
		NamedJavaFunction[] functions = new NamedJavaFunction[] {
			new InitWrapper(),
			new ShowWrapper(),
			new ShowBannerWrapper(),
			new ShowKwizzAdWrapper(),
			new IsKwizzadReadyWrapper(),
			new IsWagawinReadyWrapper(),	
			new ShowAppoDealInterstitialWrapper(),
			new ShowAppoDealBannerWrapper(),
			new ShowAppoDealRewardedVideoWrapper(),
			new ShowWagawinAdWrapper(),
			new ShowSpotXVideoWrapper(),
			new ShowAmazonInterstitialAdWrapper(),
			new ShowAdMobRewardedVideoWrapper(),
			new ShowAdMobInterstitialWrapper(),
			new ShowIronSourceRewardedVideoWrapper(),
			new ShowIronSourceInterstitialWrapper(),
		};
		// Argument 1 is the module name passed to require(). register() creates a table under that
		// name holding the functions above and leaves it on the stack.
		String libName = L.toString(1);
		L.register(libName, functions);

		// The single result is that module table, which becomes the value require() returns in
		// Lua.
		return 1;
	}

	// [Lua] library.init( listener )
	private class InitWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			// Each wrapper's getName() is the field name Lua code calls on the library table.
			// Renaming one breaks existing Lua callers.
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			// Wrappers pass the target's return value through unchanged, so the number of Lua
			// results is set by the target method.
			return init(L);
		}
	}

	// [Lua] library.show( word )
	private class ShowWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "show";
		}

		@Override
		public int invoke(LuaState L) {
			return show(L);
		}
	}
	// [Lua] library.showBanner()
	private class ShowBannerWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showBanner";
		}

		@Override
		public int invoke(LuaState L) {
			return showBanner(L);
		}
	}
	// [Lua] library.showKwizzAd()
	private class ShowKwizzAdWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showKwizzAd";
		}

		@Override
		public int invoke(LuaState L) {
			return showKwizzAd(L);
		}
	}
	// [Lua] library.isKwizzadReady()
	private class IsKwizzadReadyWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "isKwizzadReady";
		}

		@Override
		public int invoke(LuaState L) {
			return isKwizzadReady(L);
		}
	}
	// [Lua] library.isWagawinReady()
	private class IsWagawinReadyWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "isWagawinReady";
		}

		@Override
		public int invoke(LuaState L) {
			return isWagawinReady(L);
		}
	}
	// [Lua] library.showAppoDealInterstitial()
	private class ShowAppoDealInterstitialWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showAppoDealInterstitial";
		}

		@Override
		public int invoke(LuaState L) {
			return showAppoDealInterstitial(L);
		}
	}
	// [Lua] library.showAppoDealBanner()
	private class ShowAppoDealBannerWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showAppoDealBanner";
		}

		@Override
		public int invoke(LuaState L) {
			return showAppoDealBanner(L);
		}
	}
	// [Lua] library.showAppoDealRewardedVideo()
	private class ShowAppoDealRewardedVideoWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showAppoDealRewardedVideo";
		}

		@Override
		public int invoke(LuaState L) {
			return showAppoDealRewardedVideo(L);
		}
	}			
	// [Lua] library.showWagawinAd()
	private class ShowWagawinAdWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showWagawinAd";
		}

		@Override
		public int invoke(LuaState L) {
			return showWagawinAd(L);
		}
	}
	// [Lua] library.showSpotXVideo()
	private class ShowSpotXVideoWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showSpotXVideo";
		}

		@Override
		public int invoke(LuaState L) {
			return showSpotXVideo(L);
		}
	}
	// [Lua] library.showAmazonInterstitialAd()
	private class ShowAmazonInterstitialAdWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showAmazonInterstitialAd";
		}

		@Override
		public int invoke(LuaState L) {
			return showAmazonInterstitialAd(L);
		}
	}
	///@param string adUnitName	- ad unit name
	///@param bool 	payUser
	// [Lua] library.showAdMobRewardedVideo()
	private class ShowAdMobRewardedVideoWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showAdMobRewardedVideo";
		}

		@Override
		public int invoke(LuaState L) {
			return showAdMobRewardedVideo(L);
		}
	}

	///@param string adUnitName	- ad unit name
	///@param bool 	payUser
	// [Lua] library.showAdMobInterstitial()
	private class ShowAdMobInterstitialWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showAdMobInterstitial";
		}

		@Override
		public int invoke(LuaState L) {
			return showAdMobInterstitial(L);
		}
	}
	///@param string adUnitName	- ad unit name
	// [Lua] library.showIronSourceRewardedVideo()
	private class ShowIronSourceRewardedVideoWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showIronSourceRewardedVideo";
		}

		@Override
		public int invoke(LuaState L) {
			return showIronSourceRewardedVideo(L);
		}
	}

	///@param string adUnitName	- ad unit name
	// [Lua] library.showIronSourceInterstitial()
	private class ShowIronSourceInterstitialWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showIronSourceInterstitial";
		}

		@Override
		public int invoke(LuaState L) {
			return showIronSourceInterstitial(L);
		}
	}
}
