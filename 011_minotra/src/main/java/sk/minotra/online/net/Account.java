package sk.minotra.online.net;

/**
 * A row of the score table. enabled marks a score made on this device; id is its account on the
 * score server, or -1 while it is not logged in.
 */
public final class Account {
    public String name;
    public String login;
    public String password;
    public int id = -1;
    public int rank;
    public int score;
    public boolean enabled;

    public Account() {
    }

    public Account(Account a) {
        name = a.name;
        login = a.login;
        password = a.password;
        id = a.id;
        rank = a.rank;
        score = a.score;
        enabled = a.enabled;
    }
}
