package sk.minotra;

/** One quiz entry: a country, its capital and its flag image. */
public final class Country {
    public final String name;
    public final String capital;
    public final String flagPath;

    public Country(String name, String capital, String flagPath) {
        this.name = name;
        this.capital = capital;
        this.flagPath = flagPath;
    }
}
