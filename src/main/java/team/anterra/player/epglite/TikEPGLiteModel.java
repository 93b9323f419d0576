package team.anterra.player.epglite;

import java.util.List;

/**
 * Reduced XMLTV model read and written by the type adapters in this package: one text value per
 * child, raw attribute strings, icon lists that stay null until the first icon is read.
 */
public class TikEPGLiteModel {

	/** A channel element: "id" attribute, one "display-name" and any number of "icon" children. */
	public static class Channel {
		public String id;
		public String displayName;
		public List<Icon> icons;
	}

	/** A programme element: id, start, stop, channel attributes; title, desc, category, icons. */
	public static class Programme {
		public String id;
		public String start;
		public String stop;
		public String channel;
		public String title;
		public String desc;
		public String category;
		public List<Icon> icons;
	}

	/** An icon element; read and written by its own type adapter. */
	public static class Icon {
	}
}
