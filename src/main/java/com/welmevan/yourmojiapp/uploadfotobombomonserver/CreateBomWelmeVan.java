package com.welmevan.yourmojiapp.uploadfotobombomonserver;

import android.content.Context;

import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.server.CreateAndUploadWelmevanTask;

/**
 * Creates a bom on the server from the data the editor made: uploads its image, then the bom.
 * CreateBomWelmevanPendingQueue puts the data in the persistent queue instead.
 */
public class CreateBomWelmeVan {
    private Context context;
    private WelmeVanApplicaiton welmeVanApplicaiton;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public WelmeVanApplicaiton getWelmeVanApplicaiton() {
        return welmeVanApplicaiton;
    }

    public void setWelmeVanApplicaiton(WelmeVanApplicaiton welmeVanApplicaiton) {
        this.welmeVanApplicaiton = welmeVanApplicaiton;
    }

    public void startBomCreation(boolean removedBackground, BomWelmevanData bomWelmevanData) {
        new CreateAndUploadWelmevanTask(bomWelmevanData, context).execute();
    }
}
