package sk.minotra.online.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import sk.minotra.net.task.MenuScreen;
import sk.minotra.storage.Persistable;
import sk.minotra.ui.event.Event;
import sk.minotra.ui.event.Listener;

/**
 * The score table, best score first, kept in the record store of its name: at most max rows of
 * this device, or after a sync the shared board's best rows and this device's own. It also
 * hands itself to the high-score screen as its page when that screen opens.
 */
public final class NetworkService implements Persistable, Listener {
    private final String storeName;
    private final int max;
    private Vector rows = new Vector();

    public NetworkService(String storeName, int min, int max) {
        this.storeName = storeName;
        this.max = max;
    }

    public String getStoreName() {
        return storeName;
    }

    public synchronized int size() {
        return rows.size();
    }

    public synchronized Account get(int i) {
        return (Account) rows.elementAt(i);
    }

    /** Fills the table with default rows of this name: top, top - step, ... down to step, at most max. */
    public synchronized void addScore(String name, int top, int step) {
        for (int score = top; score > 0 && rows.size() < max; score -= step) {
            Account a = new Account();
            a.name = name;
            a.score = score;
            insert(rows, a);
        }
        rankByPlace();
    }

    /** Whether the score would stand among the first max rows. */
    public synchronized boolean canSubmit(int score) {
        return place(rows, score) < max;
    }

    /** Puts a score of this device in the table under the name; rows past max fall off. */
    public synchronized void submitScore(String name, int score) {
        Account a = new Account();
        a.name = name;
        a.score = score;
        a.enabled = true;
        insert(rows, a);
        while (rows.size() > max) {
            rows.removeElementAt(rows.size() - 1);
        }
        rankByPlace();
    }

    /** Looks the account's login up on the server and sets its id (-1 when unknown). */
    public void fetchAccount(Request request, Account account) {
        account.id = request.getId(account.login);
    }

    /**
     * Sends the scores of this device's logged-in rows to the server, then takes its board: the
     * best max rows, and this device's accounts further down, with their ranks on the board.
     * Rows of this device that are not logged in stay, ranked where they would stand.
     */
    public void sync(Request request) {
        Vector own = new Vector();
        synchronized (this) {
            for (int i = 0; i < rows.size(); i++) {
                if (get(i).enabled) {
                    own.addElement(get(i));
                }
            }
        }
        for (int i = 0; i < own.size(); i++) {
            Account a = (Account) own.elementAt(i);
            if (a.id != -1) {
                request.submitScore(a.id, a.score);
            }
        }
        int[] board = request.getBoard();
        Vector result = new Vector();
        for (int r = 0; r < board.length; r++) {
            Account mine = null;
            for (int i = 0; i < own.size() && mine == null; i++) {
                if (((Account) own.elementAt(i)).id == board[r]) {
                    mine = (Account) own.elementAt(i);
                }
            }
            if (r >= max && mine == null) {
                continue;
            }
            Account a = mine != null ? new Account(mine) : new Account();
            if (mine == null) {
                a.name = request.getLogin(board[r]);
            }
            a.id = board[r];
            a.score = request.getScore(board[r]);
            a.rank = r + 1;
            a.enabled = mine != null;
            insert(result, a);
        }
        for (int i = 0; i < own.size(); i++) {
            Account a = (Account) own.elementAt(i);
            if (a.id == -1) {
                a.rank = 1;
                for (int r = 0; r < board.length; r++) {
                    if (request.getScore(board[r]) > a.score) {
                        a.rank++;
                    }
                }
                insert(result, a);
            }
        }
        synchronized (this) {
            rows = result;
        }
    }

    /** Where a row of this score goes: after every row with a score as high or higher. */
    private static int place(Vector table, int score) {
        int at = 0;
        while (at < table.size() && ((Account) table.elementAt(at)).score >= score) {
            at++;
        }
        return at;
    }

    private static void insert(Vector table, Account a) {
        table.insertElementAt(a, place(table, a.score));
    }

    private void rankByPlace() {
        for (int i = 0; i < rows.size(); i++) {
            get(i).rank = i + 1;
        }
    }

    /** The high-score screen takes this table as its page when it starts to show. */
    public void handleEvent(Event event) {
        if (event.getType() == 1 && event.getSource() instanceof MenuScreen) {
            ((MenuScreen) event.getSource()).setPages(this);
        }
    }

    public synchronized void read(DataInputStream input) throws IOException {
        Vector table = new Vector();
        for (int n = input.readInt(); n > 0; n--) {
            Account a = new Account();
            a.name = input.readUTF();
            a.login = text(input.readUTF());
            a.password = text(input.readUTF());
            a.id = input.readInt();
            a.rank = input.readInt();
            a.score = input.readInt();
            a.enabled = input.readBoolean();
            table.addElement(a);
        }
        rows = table;
    }

    public synchronized void write(DataOutputStream output) throws IOException {
        output.writeInt(rows.size());
        for (int i = 0; i < rows.size(); i++) {
            Account a = get(i);
            output.writeUTF(a.name);
            output.writeUTF(a.login == null ? "" : a.login);
            output.writeUTF(a.password == null ? "" : a.password);
            output.writeInt(a.id);
            output.writeInt(a.rank);
            output.writeInt(a.score);
            output.writeBoolean(a.enabled);
        }
    }

    private static String text(String s) {
        return s.length() == 0 ? null : s;
    }
}
