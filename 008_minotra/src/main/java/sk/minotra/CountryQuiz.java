/*
 * Runs a multiple-choice flag quiz. A fixed table of countries, each with a name, a capital and a
 * flag image path, backs rounds in which six different countries are drawn into answer slots and
 * one of them is chosen as the answer. pickQuestion must run before isCorrect, getCorrectName or
 * getFlagPath, because all three read the slots and the answer it fills. questionType decides
 * whether the answer is shown as the country name or as its capital. A round timer and a bonus
 * counter run alongside: startTimer sets the clock and clears the bonus, getSecondsLeft counts
 * down from 60, and addBonus and reduceBonus move the bonus.
 */
package sk.minotra;

import java.util.Random;

public final class CountryQuiz {
    /**
     * Callers set this field. A value of 0 makes getCorrectName return the country name, and any
     * other value makes it return the capital.
     */
    public int questionType;
    /**
     * This is the table of every quiz country. The indices stored in choices and answerIndex point
     * into it.
     */
    private Country[] countries;
    /**
     * Each of the six slots holds a country index into countries. The slots stay zero until
     * pickQuestion first runs, so before that every slot maps to the first country.
     */
    private int[] choices = new int[6];
    /**
     * This is a country index, not a slot number. It equals one entry of choices, and isCorrect
     * relies on that when it compares.
     */
    private int answerIndex;
    private int bonus;
    /**
     * Holds the wall-clock milliseconds at the last startTimer call.
     */
    private long startTime;
    private static Random random;

    static {
        // The generator is seeded from the clock once, when the class loads, and all instances
        // share it, so each launch draws a different sequence.
        random = new Random(System.currentTimeMillis());
    }

    public CountryQuiz() {
        // Table order defines each country's index, so reordering entries changes what any stored
        // index means. pickQuestion needs at least six entries, or its draw loop can never fill
        // all six slots.
        this.countries = new Country[]{new Country("Argentina",
                 "Buenos Aires", "/f_arg.png"), new Country("Armenia",
                 "Yerevan", "/f_arm.png"), new Country("Austria", "Vienna",
                 "/f_aut.png"), new Country("Belgium", "Brussels",
                 "/f_bel.png"), new Country("Bulgaria", "Sofia",
                 "/f_bgr.png"), new Country("Bolivia", "Sucre", "/f_bol.png"),
                new Country("Brazil", "Brasilia", "/f_bra.png"), new Country(
                        "Botswana", "Gaborone", "/f_bwa.png"), new Country(
                        "Canada", "Ottawa", "/f_can.png"), new Country(
                        "Colombia", "Bogota", "/f_col.png"), new Country(
                        "Costa Rica", "San Jose", "/f_cri.png"), new Country(
                        "Czech Republic", "Prague", "/f_cze.png"), new Country(
                        "Germany", "Berlin", "/f_deu.png"), new Country(
                        "Denmark", "Copenhagen", "/f_dnk.png"), new Country(
                        "Dominican Rep.", "Santo Domingo", "/f_dom.png"),
                new Country("Ecuador", "Quito", "/f_ecu.png"), new Country(
                        "Egypt", "Cairo", "/f_egy.png"), new Country(
                        "Western Sahara", "La Youn", "/f_esh.png"),
                new Country("Spain", "Madrid", "/f_esp.png"), new Country(
                        "France", "Paris", "/f_fra.png"), new Country(
                        "United Kingdom", "London", "/f_gbr.png"), new Country(
                        "Gambia", "Banjul", "/f_gmb.png"), new Country(
                        "Greece", "Athens", "/f_grc.png"), new Country(
                        "Guyana", "Georgetown", "/f_guy.png"), new Country(
                        "Hong Kong", "Hong Kong", "/f_hkg.png"), new Country(
                        "Honduras", "Tegucigalpa", "/f_hnd.png"),
                new Country("Haiti", "Port-au-Prince", "/f_hti.png"),
                new Country("Hungary", "Budapest", "/f_hun.png"), new Country(
                        "Switzerland", "Bern", "/f_che.png"), new Country(
                        "Chile", "Santiago", "/f_chl.png"), new Country(
                        "China", "Beijing", "/f_chn.png"), new Country(
                        "Indonesia", "Jakarta", "/f_idn.png"), new Country(
                        "India", "New Delhi", "/f_ind.png"), new Country(
                        "Ireland", "Dublin", "/f_irl.png"), new Country(
                        "Iceland", "Reykjavik", "/f_isl.png"), new Country(
                        "Israel", "Jerusalem", "/f_isr.png"), new Country(
                        "Italy", "Rome", "/f_ita.png"), new Country("Jamaica",
                        "Kingston", "/f_jam.png"), new Country("Japan",
                        "Tokyo", "/f_jpn.png"), new Country("Kazakhstan",
                        "Astana", "/f_kaz.png"), new Country("Kenya",
                        "Nairobi", "/f_ken.png"), new Country("Kyrgyzstan",
                        "Bishkek", "/f_kgz.png"), new Country("Kiribati",
                        "Tarawa Atoll", "/f_kir.png"), new Country(
                        "South Korea", "Seoul", "/f_kor.png"), new Country(
                        "Kuwait", "Kuwait City", "/f_kwt.png"), new Country(
                        "Laos", "Vientiane", "/f_lao.png"), new Country(
                        "Lebanon", "Beirut", "/f_lbn.png"), new Country(
                        "Sri Lanka", "Colombo", "/f_lka.png"), new Country(
                        "Lesotho", "Maseru", "/f_lso.png"), new Country(
                        "Macao", "Macao", "/f_mac.png"), new Country("Moldova",
                        "Chisinau", "/f_mda.png"), new Country("Madagascar",
                        "Antananarivo", "/f_mdg.png"), new Country("Mexico",
                        "Mexico City", "/f_mex.png"), new Country("Macedonia",
                        "Skopje", "/f_mkd.png"), new Country("Mali", "Bamako",
                        "/f_mli.png"), new Country("Malta", "Valletta",
                        "/f_mlt.png"), new Country("Mongolia", "Ulaanbaatar",
                        "/f_mng.png"), new Country("Mozambique", "Maputo",
                        "/f_moz.png"), new Country("Mauritania", "Nouakchott",
                        "/f_mrt.png"), new Country("Mauritius", "Port Louis",
                        "/f_mus.png"), new Country("Malaysia", "Kuala Lumpur",
                        "/f_mys.png"), new Country("Namibia", "Windhoek",
                        "/f_nam.png"), new Country("Niger", "Niamey",
                        "/f_ner.png"), new Country("Nigeria", "Abuja",
                        "/f_nga.png"), new Country("Nicaragua", "Managua",
                        "/f_nic.png"), new Country("Netherlands", "Amsterdam",
                        "/f_nld.png"), new Country("Nauru", "Yaren",
                        "/f_nru.png"), new Country("Oman", "Muscat",
                        "/f_omn.png"), new Country("Pakistan", "Islamabad",
                        "/f_pak.png"), new Country("Panama", "Panama City",
                        "/f_pan.png"), new Country("Peru", "Lima",
                        "/f_per.png"), new Country("Philippines", "Manila",
                        "/f_phl.png"), new Country("Poland", "Warsaw",
                        "/f_pol.png"), new Country("Portugal", "Lisbon",
                        "/f_prt.png"), new Country("Qatar", "Doha",
                        "/f_qat.png"), new Country("Romania", "Bucharest",
                        "/f_rou.png"), new Country("Russia", "Moscow",
                        "/f_rus.png"), new Country("Rwanda", "Kigali",
                        "/f_rwa.png"), new Country("Saudi Arabia", "Riyadh",
                        "/f_sau.png"), new Country("Sudan", "Khartoum",
                        "/f_sdn.png"), new Country("Senegal", "Dakar",
                        "/f_sen.png"), new Country("Singapore", "Singapore",
                        "/f_sgp.png"), new Country("Sierra Leone", "Freetown",
                        "/f_sle.png"), new Country("El Salvador",
                        "San Salvador", "/f_slv.png"), new Country("Somalia",
                        "Mogadishu", "/f_som.png"), new Country("Suriname",
                        "Paramaribo", "/f_sur.png"), new Country("Slovakia",
                        "Bratislava", "/f_svk.png"), new Country("Sweden",
                        "Stockholm", "/f_swe.png"), new Country("Swaziland",
                        "Mbabane", "/f_swz.png"), new Country("Seychelles",
                        "Victoria", "/f_syc.png"), new Country("Syria",
                        "Damascus", "/f_syr.png"), new Country("Togo", "Lome",
                        "/f_tgo.png"), new Country("Thailand", "Bangkok",
                        "/f_tha.png"), new Country("Tajikistan", "Dushanbe",
                        "/f_tjk.png"), new Country("Turkmenistan", "Ashgabat",
                        "/f_tkm.png"), new Country("Tonga", "Nuku'alofa",
                        "/f_ton.png"), new Country("Tunisia", "Tunis",
                        "/f_tun.png"), new Country("Taiwan", "Taipei",
                        "/f_twn.png"), new Country("Tanzania", "Dodoma",
                        "/f_tza.png"), new Country("Uganda", "Kampala",
                        "/f_uga.png"), new Country("Uruguay", "Montevideo",
                        "/f_ury.png"), new Country("USA", "Washington D.C.",
                        "/f_usa.png"), new Country("Venezuela", "Caracas",
                        "/f_ven.png"), new Country("Vietnam", "Hanoi",
                        "/f_vnm.png"), new Country("Vanuatu", "Port-Vila",
                        "/f_vut.png"), new Country("Samoa", "Apia",
                        "/f_wsm.png"), new Country("Yemen", "Sanaa",
                        "/f_yem.png"), new Country("Zambia", "Lusaka",
                        "/f_zmb.png")};
        // The bonus starts at zero here, and startTimer clears it again for each round.
        this.bonus = 0;
    }

    // Picks six distinct countries, then one of them as the answer.
    public final void pickQuestion() {
        boolean taken;
        int drawn;
        // The value -1 marks an empty slot. It can never equal a drawn index, which is always 0 or
        // more, so slots left over from the previous question never block a draw.
        for (int i = 0; i < 6; ++i) {
            this.choices[i] = -1;
        }
        int i = 0;
        while (i < 6) {
            do {
                // Java's % keeps the sign of nextInt, giving a value from -(length-1) to length-1,
                // and abs folds that into 0 to length-1. For example, with 100 countries, -257 %
                // 100 is -57, and abs gives 57.
                drawn = Math.abs(random.nextInt() % this.countries.length);
                // Scans all six slots. taken becomes true at the first slot that already holds
                // drawn, and false once the scan finishes without a match.
                search:
                {
                    for (int j = 0; j < 6; ++j) {
                        if (this.choices[j] != drawn) {
                            continue;
                        }
                        taken = true;
                        break search;
                    }
                    taken = false;
                }
                // A duplicate sends the loop back to draw again. Only an index not yet in a slot
                // leaves the do loop.
                if (taken) {
                    continue;
                }
                break;
            } while (true);
            this.choices[i] = drawn;
            ++i;
        }
        // The same sign fold, over 0 to 5, picks which slot holds the answer. The slot's country
        // index is stored, not the slot number.
        drawn = Math.abs(random.nextInt() % 6);
        this.answerIndex = this.choices[drawn];
    }

    /**
     * slot runs from 0 to 5. The result is true when it holds the answer country.
     */
    public final boolean isCorrect(int slot) {
        // answerIndex holds a country index and the six choices are distinct, so after
        // pickQuestion exactly one slot matches.
        if (this.choices[slot] == this.answerIndex) {
            return true;
        }
        return false;
    }

    public final String getCorrectName() {
        if (this.questionType == 0) {
            // Returns an upper-cased copy for display. The name stored in the table keeps its
            // original case.
            return this.countries[this.answerIndex].name.toUpperCase();
        }
        return this.countries[this.answerIndex].capital.toUpperCase();
    }

    public final String getFlagPath(int slot) {
        // slot must be 0 to 5. Any other value throws ArrayIndexOutOfBoundsException.
        return this.countries[this.choices[slot]].flagPath;
    }

    public final void addBonus() {
        // Each call adds three points, and reduceBonus takes them back one at a time.
        this.bonus += 3;
    }

    public final void reduceBonus() {
        // Keeps the bonus from going below zero. Starting from 3, three calls reach 0, and a
        // fourth call leaves it at 0.
        if (this.bonus > 0) {
            --this.bonus;
        }
    }

    public final int getBonus() {
        return this.bonus;
    }

    public final void startTimer() {
        this.startTime = System.currentTimeMillis();
        // A round starts here, so it starts without points.
        this.bonus = 0;
    }

    public final int getSecondsLeft() {
        int seconds;
        // Integer division truncates elapsed milliseconds to whole seconds. For example, 15,500 ms
        // elapsed gives 15, so 45 seconds are left. Once more than 60 seconds have passed, the
        // negative result is clamped to 0.
        if ((seconds = 60 - (int) (System.currentTimeMillis() - this.startTime) / 1000) < 0) {
            seconds = 0;
        }
        return seconds;
    }


}
