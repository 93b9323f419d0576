package team.anterra.player.epg.parsers;

import java.util.List;

/**
 * XMLTV model read and written by the type adapters in this package. Every value is kept as the raw
 * text of its attribute or element; lists stay null until the first matching child is read.
 */
public class TikEPGModel {

	/** A channel element: "id" attribute, "display-name" and "icon" children. */
	public static class Channel {
		public String id;
		public List<LangValue> displayNames;
		public List<Icon> icons;
	}

	/** A programme element with its attributes and the children mapped by Programme$$TypeAdapter. */
	public static class Programme {
		public String programmeId;
		public String start;
		public String stop;
		public String channel;

		public List<LangValue> titles;
		public List<LangValue> titleOriginals;
		public List<LangValue> subTitles;
		public List<LangValue> descSubTitles;
		public List<LangValue> descs;
		public List<LangValue> categories;
		public List<LangValue> genres;
		public List<LangValue> topics;
		public List<LangValue> productions;
		public List<LangValue> countries;
		public List<LangValue> awards;
		public List<LangValue> ratings;
		public List<LangValue> starRatings;
		public List<Icon> icons;
		public List<Icon> posters;

		public String regular;
		public String budget;
		public String live;
		public String serialType;
		public String premiereType;
		public String sport;
		public String kinopoisk;
		public String idKinopoisk;
		public String imdb;
		public String idImdb;
		public String tmdb;
		public String idTmdb;
		public String tvdb;
		public String idTvdb;
		public String rottenType;
		public String idRotten;
		public String date;
		public String year;
		public String timing;
		public String season;
		public String episodeNumber;
		public String fees;
		public String feesRos;
		public String parental;
		public String url;
	}

	/**
	 * A text element with optional lang, name, system, id and regular attributes, an optional
	 * "value" child (elementValue) and its own text (textContent).
	 */
	public static class LangValue {
		public String lang;
		public String name;
		public String system;
		public String id;
		public String regular;
		public String elementValue;
		public String textContent;
	}

	/** An icon or poster element: its "src" attribute. */
	public static class Icon {
		public String src;
	}
}
