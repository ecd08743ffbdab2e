/*
 * Static menu data: a top-level list of sports, per-sport sub-menu arrays, and a lookup that maps
 * a label to its child array. The arrays are returned by reference, so every caller shares the
 * same instances.
 */
package com.galvimex.andespnuk;

import android.text.TextUtils;

public class Menu
{
	public static final String[] sMenuStrings = new String[] { "Football", "Cricket", "Rugby", "F1", "Tennis", "Golf", "Boxing", "UFC", "Darts" };
	/**
	 * "Ligue 1" in this list is itself a key in getChildren, which gives the menu a third level.
	 */
	public static final String[] sSubMenuFootball = new String[] { "English Premier League", "Scotish Premiere League", "FA Cup", "Capital One Cup", "Championship",
			"League 1", "League 2", "Champions League", "Europa League", "La Liga", "Bundesliga", "Ligue 1", "Serie A", "World Cup Qualifiers",
			"International friendlies" };
	public static final String[] sSubMenuLigue1 = new String[] { "PSG", "OM", "OL", "ASSE", "Nice", "Toulouse", "Brest", "Troyes", "Nancy", "Rennes", "Lorient",
			"Lille", "Ajaccio", "Bastia", "Bordeaux" };
	/**
	 * "Champions League" also appears under football, and getChildren maps neither entry to
	 * children.
	 */
	public static final String[] sSubMenuCricket = new String[] { "International Series", "International teams", "County Cricket", "Indian Premier League",
			"Champions League" };
	public static final String[] sSubMenuRugby = new String[] { "Six Nations", "The Rugby Championship", "Rugby World Cup", "British Lions Tour", "Aviva Premiership",
			"Heineken Cup", "French Top 14", "RaboDirect Pro 12", "Anglo-Welsh Cup", "Amlin Challenge Cup", "Super Rugby", "International Teams" };
	public static final String[] sSubMenuF1 = new String[] { "Caterham", "Ferrari", "Force India", "Lotus F1", "Marussia", "Mc Laren", "Mercedes", "Red Bull",
			"Sauber", "Toro Rosso", "Williams" };
	public static final String[] sSubMenuTennis = new String[] { "Australian Open", "French Open", "Wimbledon", "US Open", "ATP World Tour Final" };
	public static final String[] sSubMenuGolf = new String[] { "US Masters", "US Open", "The Open", "US PGA", "Ryder Cup" };
	public static final String[] sCheeseStrings = { "Abbaye de Belloc", "Abbaye du Mont des Cats", "Abertam", "Abondance", "Ackawi", "Acorn", "Adelost",
			"Affidelice au Chablis", "Afuega'l Pitu", "Airag", "Airedale", "Aisy Cendre", "Allgauer Emmentaler", "Alverca", "Ambert", "American Cheese",
			"Ami du Chambertin", "Anejo Enchilado", "Anneau du Vic-Bilh", "Anthoriro", "Appenzell" };
	
	/**
	 * Matches the label case-insensitively against a fixed chain of names and returns the matching
	 * array. For example, "football" gives the 15-entry football list, and "Ligue 1" from that
	 * list gives the club list. Null, empty, "English Premier League" and every unlisted label,
	 * including Boxing, UFC and Darts from the top list, return null, meaning no sub-menu.
	 */
	public static String[] getChildren(String txt) {
		
		if (!TextUtils.isEmpty(txt)) {
			if (txt.equalsIgnoreCase("Football"))
				return sSubMenuFootball;
			else if (txt.equalsIgnoreCase("Cricket"))
				return sSubMenuCricket;
			else if (txt.equalsIgnoreCase("Rugby"))
				return sSubMenuRugby;
			else if (txt.equalsIgnoreCase("F1"))
				return sSubMenuF1;
			else if (txt.equalsIgnoreCase("Tennis"))
				return sSubMenuTennis;
			else if (txt.equalsIgnoreCase("Golf"))
				return sSubMenuGolf;
			else if (txt.equalsIgnoreCase("Ligue 1"))
				return sSubMenuLigue1;
			else if (txt.equalsIgnoreCase("English Premier League"))
				return null;

		}
		return null;
	}


}
