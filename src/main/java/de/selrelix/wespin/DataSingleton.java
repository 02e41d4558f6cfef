package de.selrelix.wespin;

import androidx.multidex.MultiDexApplication;

import de.selrelix.wespin.controller.AdMobController;

/**
 * One instance for the whole app: the application handed over in CoronaApplication.onCreate, the
 * AdMob controller that lives as long as the app, and the user id set from Lua.
 */
public class DataSingleton {
    /**
     * Created eagerly with the class, so getInstance never returns null. The application field
     * stays null until setApplication runs, and userId until setUserId runs.
     */
    private static final DataSingleton instance = new DataSingleton();

    private final AdMobController adMobController = new AdMobController();
    private MultiDexApplication application;
    private String userId;

    public static DataSingleton getInstance() {
        return instance;
    }

    public MultiDexApplication getApplication() {
        return application;
    }

    public void setApplication(MultiDexApplication application) {
        this.application = application;
    }

    public AdMobController getAdMobController() {
        return adMobController;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
