/*
 * MIDlet that holds back the real start-up until a static startMainApp flag on a separately shown
 * manager is set, then builds the game's shared objects in static fields and shows the screen.
 * startApp either builds and shows that manager once or, when the flag is set, calls startMainApp.
 * startMainApp creates the objects and the three record stores only on its first run and just
 * re-shows the screen afterwards. constructorMainApp must set instance before startMainApp runs,
 * because the display is looked up through instance.
 */
package sk.minotra;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import sk.minotra.online.net.NetworkService;
import sk.minotra.gui.resources.ResourceLoader;
import sk.minotra.storage.RecordStore;

public class Sudoku extends MIDlet {
	
	public static Sudoku instance = null;
	/**
	 * Non-null once startMainApp has done its first full run; later calls only re-show this
	 * screen.
	 */
	private static SudokuScreen screen = null;
    
    public static GameImages images = null;
    public static GameState   state = null;
    public static SessionManager sessionManager = null;
    public static ResourceLoader resources = null;

    public static NetworkService network = null;
    public static RecordStore configStore;
    public static RecordStore settingsStore;
    public static RecordStore sudokuStore;
    static Hashtable configHashTable;
    static boolean isStartInstanceRunning;    

    protected void startMainApp() {
        if (screen != null) {
            Display.getDisplay(instance).setCurrent(screen.getDisplayable());
            return;
        } else {
            state = new GameState();
            images = new GameImages();
            sessionManager = new SessionManager();
            resources = new ResourceLoader(this, "/g.csr");            
            screen = new SudokuScreen();

            // nothing stored yet: write the defaults and read them back
            configStore = new RecordStore("game.conf", new OptionsHandler(this, state));
            if (!configStore.load()) {
                configStore.create();
                configStore.load();
            }
            settingsStore = new RecordStore("settings.conf", new MenuHandler(this));
            if (!settingsStore.load()) {
                settingsStore.create();
                settingsStore.load();
            }
            network = new NetworkService("sudoku", 0, 10);
            sudokuStore = new RecordStore(network.getStoreName(), network);
            // Unlike the two stores above, this store is not loaded again after create. A score
            // for "Player" is added to network before create is called.
            if (!sudokuStore.load()) {
                network.addScore("Player", 1000, 100);
                sudokuStore.create();
            }

            Display.getDisplay(instance).setCurrent(screen.getDisplayable());
            screen.showMenu(false);
            return;
        }
    }

    static void showAdAndExit()
    {
        // Shuts the session down and runs destroyApp before building the manager that showAtEnd
        // displays.
        SessionManager.shutdown();
        instance.destroyApp(true);
        configHashTable = new Hashtable();
        configHashTable.put("appId","YOUR_APP_ID");
        configHashTable.put("viewMandatory",new String("true"));
        VservManager VM =new VservManager(instance,configHashTable);
        VM.showAtEnd();
    }
	protected void destroyMainApp(boolean unconditional) 
	{
	}
	
	protected void pauseMainApp() 
	{
	}
	
	protected void pauseApp() {
        // Until the startMainApp flag is set the main app has not started, so pause is ignored.
        if(!VservManager.startMainApp)return;
		pauseMainApp(); 
	}
	
	protected void destroyApp(boolean unconditional) {
		destroyMainApp(unconditional);	
	}
	
	public void constructorMainApp() {
		instance = this;
	}
	
	protected void startApp() {
 		if(VservManager.startMainApp) {
			startMainApp();
			return;
		}		
 		// Set on the first call, so any later startApp calls made before the startMainApp flag is
 		// set return without building a second manager.
 		if(isStartInstanceRunning)return;
 		isStartInstanceRunning = true;
		configHashTable = new Hashtable();
		configHashTable.put("appId","YOUR_APP_ID");
		configHashTable.put("viewMandatory",new String("true"));
		VservManager VM = new VservManager(this,configHashTable);
		VM.showAtStart();
		
    }
}
