package me.GarriVik.CurrencyShop;

public class Misc {

  public static CurrencyShop pl;

  /**
   * Constructor to only set @pl
   *
   * @param instance
   */
  public Misc(CurrencyShop instance) {
    this.pl = instance;
  }

  /**
   * Colors a string.
   *
   * @param s
   * @return
   */
  public String p(String s) {
    // Turns config '&' codes into section-sign colour codes; pp does the reverse, including
    // literal ampersands.
    return s.replace("&", "§");
  }

  /**
   * Colors a string the other way.
   *
   * @param s
   * @return
   */
  public String pp(String s) {
    return s.replace("§", "&");
  }

  /**
   * Parses a String into a Integer.
   *
   * @param s
   * @return
   */
  public Integer P(String s) {
    // Non-numeric text throws NumberFormatException to the caller.
    return Integer.parseInt(s);
  }

}
