/*
 * Syncs through network as a Runnable, then shows page 0 and saves the store. An exception shows
 * choice 20 with its message and skips the save.
 */
package sk.minotra.net.task;

import sk.minotra.online.net.NetworkService;
import sk.minotra.online.net.Request;
import sk.minotra.storage.RecordStore;

final class SyncTask implements Runnable {
    private Request request;
    private NetworkService network;
	private final MenuScreen menuScreen;
	
    public SyncTask(final MenuScreen menuScreen,Request request,NetworkService network) {
    	this.menuScreen = menuScreen;
        this.request = request;
        this.network = network;
    }

    public final void run() {
        try {
            network.sync(request);
        } catch (Exception e) {
			// 17 + 3 is code 20, the same error code LoginTask uses.
			MenuScreen.showChoice(menuScreen, 17 + 3,e.getMessage());
        	return;
        }

		MenuScreen.showPages(menuScreen, network, 0);
		new RecordStore(network.getStoreName(), network).save();
        MenuScreen.clearSelection(menuScreen,false);
    }
}
