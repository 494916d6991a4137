/*
 * Runs a login as a Runnable. It checks the credentials, registering and checking again when
 * checkLogin returns 1, then fetches the account. On success it copies the id and credentials into
 * the shared account, saves the store and shows the account on menuScreen. Failures go through
 * MenuScreen.showChoice with code 17, or with code 20 and the exception message.
 */
package sk.minotra.net.task;

import sk.minotra.online.net.Account;
import sk.minotra.online.net.NetworkService;
import sk.minotra.online.net.Request;
import sk.minotra.storage.RecordStore;

final class LoginTask implements Runnable {
    private Account account;
    private Request request;
	private NetworkService network;
	private String login;
	private String password;
	private final MenuScreen menuScreen;

	public LoginTask(final MenuScreen menuScreen, Request request, NetworkService network, Account account,
			String login, String password) {
		this.menuScreen = menuScreen;
		this.account = account;
		this.request = request;
		this.network = network;
		this.login = login;
		this.password = password;
    }

    public final void run() {
        Account updated;

        try {
			// 0 proceeds, 1 registers and must then check as 0, and 2 fails. Any other value falls
			// out of the switch and proceeds like 0.
			switch (request.checkLogin(login, password)) {
				case 1 :
					if (!request.register(login, password)) {
						MenuScreen.showChoice(menuScreen, 17,null);
                        return;
                    }
					if (request.checkLogin(login, password) != 0) {
						MenuScreen.showChoice(menuScreen, 17,null);
                        return;
                    }
                // Case 1 falls through to here after a successful register and recheck.
                case 0: 
                    // good
                    break;
                case 2: 
                    MenuScreen.showChoice(menuScreen,17,null);
                    return;
            }

            (updated = new Account(account)).login = login;
            network.fetchAccount(request, updated);

            // An id of -1 means no account was fetched. account is then left unchanged, but the
            // selection is still cleared.
            if (updated.id != -1) {
                account.id = updated.id;
                account.login = login;
                account.password = password;
                // cache account
                new RecordStore(network.getStoreName(), network).save();

				MenuScreen.showItem(menuScreen, account);
            }

            MenuScreen.clearSelection(menuScreen,false);
        } catch (Exception e) {
			MenuScreen.showChoice(menuScreen, 17 + 3,e.getMessage());
        	return;
        }
    }
}
