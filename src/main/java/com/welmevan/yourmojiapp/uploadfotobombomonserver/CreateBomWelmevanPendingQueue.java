/*
 * Replaces bom creation with queuing: the data goes to the PendingFotoboms singleton, which saves
 * it and uploads it when the device is online.
 */
package com.welmevan.yourmojiapp.uploadfotobombomonserver;

public class CreateBomWelmevanPendingQueue extends CreateBomWelmeVan {

    @Override
    public void startBomCreation(boolean removedBackground, BomWelmevanData bomWelmevanData) {
        PendingFotoboms.getInstance().addWelmevanWithPrivacy(bomWelmevanData, getContext(), getWelmeVanApplicaiton());
    }

}
