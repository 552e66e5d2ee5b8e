/*
 * Sets up one process-wide image loader when the app starts, and keeps a static reference to the
 * application object for use from anywhere. onCreate configures and initializes the loader.
 * getAdapterImageOptions builds shared rounded-corner display options on demand. The static
 * getters hand out the stored instance and create one when none is stored yet.
 */
package com.telralin;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class SwaminarayanRingtoneApplication extends Application {

    /**
     * Assigned in the constructor and again in onCreate, so the static getters return the
     * system-created instance once the app process is running.
     */
    public static SwaminarayanRingtoneApplication application;
    private DisplayImageOptions adapterImageOptions;
    private ImageLoader imageLoader;
    private String errorMessage;
    private String TAG = SwaminarayanRingtoneApplication.class.getSimpleName();


    public SwaminarayanRingtoneApplication() {
        super();
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        imageLoader = ImageLoader.getInstance();

        // Keeps only one decoded size per image in memory, names disk-cache files by an MD5 of the
        // URI, and with LIFO runs the most recently requested loads first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();

        // The singleton loader must be initialized before any display call. Doing it in onCreate
        // covers every later use in the process.
        imageLoader.init(config);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    public String getErrorMessage() {
        return errorMessage;
    }
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    /**
     * The options are built on the first call and then cached. Later calls ignore their argument,
     * so the resource from the first call serves as the stub, empty-URI and failure image every
     * time.
     */
    public DisplayImageOptions getAdapterImageOptions(int defaultImageResoures){

        if(adapterImageOptions == null){
            adapterImageOptions = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(4))
                    .showStubImage(defaultImageResoures)
                    .showImageForEmptyUri(defaultImageResoures)
                    .showImageOnFail(defaultImageResoures)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
        }

        return adapterImageOptions;
    }

    public static SwaminarayanRingtoneApplication getApp() {
        if (application == null)
            application = new SwaminarayanRingtoneApplication();
        return application;
    }
    public static Context getAppContext() {
        if (application == null)
            application = new SwaminarayanRingtoneApplication();
        return application;
    }
}
