/*
 * Checks which ad unit or placement each ad request of the smm plugin picks, and which Runtime
 * events the game hears and in what order. LISTEN is appended to the main file, so a listener
 * exists for every ad event before the first request is made. heardNames() then joins the names of
 * all heard events with spaces. Log lines under the AdMob and IronSource tags show which unit was
 * loaded or shown.
 */
package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class AdsTest extends CoronaTest {
    /**
     * Registers a listener for each ad event name through the main file's listen helper; any name
     * missing from this list would never appear in heardNames().
     */
    private static final String LISTEN = "for _, name in ipairs({'onAdMobRewardedVideoAdStartPlaying', 'onAdMobRewarded', "
            + "'onAdMobRewardedVideoAdClosed', 'onAdMobRewardedVideoAdFailedToLoad', 'onAdMobInterstitialAdStartPlaying', "
            + "'onAdMobInterstitialAdOpened', 'onAdMobInterstitialAdClosed', 'onAdMobInterstitialAdFailedToLoad', "
            + "'onIronSourceRewarded', 'onIronSourceRewardedVideoAdClosed', 'onIronSourceRewardedVideoAdFailedToLoad', "
            + "'onIronSourceInterstitialAdOpened', 'onIronSourceInterstitialAdClosed', "
            + "'onIronSourceInterstitialAdFailedToLoad'}) do listen(name) end\n";

    @Test
    public void adMobRewardedVideoOfTheSourceIsShownOnceLoadedAndRewards() {
        launch(new Intent(Intent.ACTION_MAIN), LISTEN);
        lua("smm.showAdMobRewardedVideo('teaser-rewardedvideo', false)");
        assertTrue(logs("AdMob").contains("show YOUR_ADMOB_ADUNIT_TEASER_REWARDEDVIDEO"));
        // One rewarded video yields three events in this order: started, rewarded, closed.
        assertEquals("onAdMobRewardedVideoAdStartPlaying onAdMobRewarded onAdMobRewardedVideoAdClosed", heardNames());

        // An unknown source falls back to the shop unit, which the log shows being loaded.
        lua("smm.showAdMobRewardedVideo('unknown-source', true)");
        assertTrue(logs("AdMob").contains("load YOUR_ADMOB_ADUNIT_SHOP"));
    }

    @Test
    public void adMobInterstitialUsesTheGameStartUnit() {
        launch(new Intent(Intent.ACTION_MAIN), LISTEN);
        // The source string does not pick the interstitial unit; the game start unit is shown.
        lua("smm.showAdMobInterstitial('any-source', true)");
        assertTrue(logs("AdMob").contains("show YOUR_ADMOB_ADUNIT_GAME_START_INTERSTITIAL"));
        assertEquals("onAdMobInterstitialAdStartPlaying onAdMobInterstitialAdOpened onAdMobInterstitialAdClosed", heardNames());
    }

    @Test
    public void adMobInterstitialFailsToLoadBeforeTheAppHasStarted() {
        // The request runs from the main file during launch, before the app has started, so it
        // fails to load and only the failure event is heard.
        launch(new Intent(Intent.ACTION_MAIN), LISTEN + "smm.showAdMobInterstitial('game-start-interstitial', false)");
        assertEquals("onAdMobInterstitialAdFailedToLoad", heardNames());
    }

    @Test
    public void ironSourceRewardedVideoOfTheTypeRewards() {
        launch(new Intent(Intent.ACTION_MAIN), LISTEN);
        lua("smm.showIronSourceRewardedVideo('ingame-rewardedvideo')");
        assertTrue(logs("IronSource").contains("show rewarded video YOUR_IRON_SOURCE_PLACEMENT_INGAME_REWARDEDVIDEO"));
        assertEquals("onIronSourceRewarded onIronSourceRewardedVideoAdClosed", heardNames());

        // An unknown type falls back to the shop placement.
        lua("smm.showIronSourceRewardedVideo('unknown-type')");
        assertTrue(logs("IronSource").contains("show rewarded video YOUR_IRON_SOURCE_PLACEMENT_SHOP_REWARDEDVIDEO"));
    }

    @Test
    public void ironSourceInterstitialLoadsTheNextOneWhenClosedAndFailsWhileNoneIsReady() {
        launch(new Intent(Intent.ACTION_MAIN), LISTEN);
        // Two shows run in one Lua call: the first opens and closes, and the second fails because
        // no interstitial is ready yet.
        lua("smm.showIronSourceInterstitial('game-start-interstitial') smm.showIronSourceInterstitial('game-start-interstitial')");
        assertTrue(logs("IronSource").contains("show interstitial YOUR_IRON_SOURCE_PLACEMENT_GAME_START_INTERSTITIAL"));
        assertEquals("onIronSourceInterstitialAdOpened onIronSourceInterstitialAdClosed onIronSourceInterstitialAdFailedToLoad",
                heardNames());

        // Clearing heard first leaves only this call's events; after idling, the interstitial
        // loaded on close is ready, so this show succeeds.
        lua("heard = {} smm.showIronSourceInterstitial('game-start-interstitial')");
        assertEquals("onIronSourceInterstitialAdOpened onIronSourceInterstitialAdClosed", heardNames());
    }

    private String heardNames() {
        // The joining runs in the game's Lua, so the event tables never cross into Java, and names
        // come out in the order they were heard.
        return lua("local names = {} for _, e in ipairs(heard) do names[#names + 1] = e.name end "
                + "return table.concat(names, ' ')").tojstring();
    }
}
