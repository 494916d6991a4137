package sk.minotra.online.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * STAND-IN for the online score server, which cannot be had. It keeps the accounts and the shared
 * score board in memory, shared by every Request of the program, and in a record store of its own
 * between runs, as a server keeps them; it answers from what it was given: an account is a login
 * with its password and id (its place in the list), and the board holds each account's best score.
 */
public class Request {
    private static final String STORE = "scoreserver";
    private static final Vector logins = new Vector();
    private static final Vector passwords = new Vector();
    /** Best score per account id, or null while it has sent none. */
    private static final Vector scores = new Vector();

    /** Takes up the accounts and the board the store holds. */
    public Request() {
        synchronized (logins) {
            logins.removeAllElements();
            passwords.removeAllElements();
            scores.removeAllElements();
            try {
                RecordStore store = RecordStore.openRecordStore(STORE, true);
                try {
                    if (store.getNumRecords() > 0) {
                        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                        for (int n = in.readInt(); n > 0; n--) {
                            logins.addElement(in.readUTF());
                            passwords.addElement(in.readUTF());
                            int best = in.readInt();
                            scores.addElement(best < 0 ? null : new Integer(best));
                        }
                    }
                } finally {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
                // nothing kept: the server starts empty
            }
        }
    }

    /** Writes the accounts and the board to the store; the caller holds the lock. */
    private static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(logins.size());
            for (int id = 0; id < logins.size(); id++) {
                out.writeUTF((String) logins.elementAt(id));
                out.writeUTF((String) passwords.elementAt(id));
                Integer best = (Integer) scores.elementAt(id);
                out.writeInt(best == null ? -1 : best.intValue());
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // kept in memory only until the program ends
        }
    }

    /** 0 when the login and password match an account, 1 for an unknown login, 2 for a wrong password. */
    public int checkLogin(String login, String password) {
        synchronized (logins) {
            int id = logins.indexOf(login);
            if (id == -1) {
                return 1;
            }
            return passwords.elementAt(id).equals(password) ? 0 : 2;
        }
    }

    /** Opens an account; false when the login is empty or taken. */
    public boolean register(String login, String password) {
        synchronized (logins) {
            if (login == null || login.length() == 0 || logins.contains(login)) {
                return false;
            }
            logins.addElement(login);
            passwords.addElement(password == null ? "" : password);
            scores.addElement(null);
            save();
            return true;
        }
    }

    /** The id of the account with this login, or -1. */
    public int getId(String login) {
        synchronized (logins) {
            return logins.indexOf(login);
        }
    }

    /** Puts a score of the account on the board, where it stays when it is the account's best. */
    public void submitScore(int id, int score) {
        synchronized (logins) {
            Integer best = (Integer) scores.elementAt(id);
            if (best == null || best.intValue() < score) {
                scores.setElementAt(new Integer(score), id);
                save();
            }
        }
    }

    /** The ids of the accounts on the board, best score first (equal scores by id). */
    public int[] getBoard() {
        synchronized (logins) {
            Vector board = new Vector();
            for (int id = 0; id < scores.size(); id++) {
                if (scores.elementAt(id) == null) {
                    continue;
                }
                int at = 0;
                while (at < board.size() && getScore(((Integer) board.elementAt(at)).intValue()) >= getScore(id)) {
                    at++;
                }
                board.insertElementAt(new Integer(id), at);
            }
            int[] ids = new int[board.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = ((Integer) board.elementAt(i)).intValue();
            }
            return ids;
        }
    }

    public String getLogin(int id) {
        synchronized (logins) {
            return (String) logins.elementAt(id);
        }
    }

    /** The account's best score, or -1 while it has sent none. */
    public int getScore(int id) {
        synchronized (logins) {
            Integer best = (Integer) scores.elementAt(id);
            return best == null ? -1 : best.intValue();
        }
    }
}
