/*
 * Maps a TikEPGModel.Programme to and from one XML element using TikXml. The constructor fills two
 * lookup tables, one keyed by attribute name and one keyed by child tag name, with small binders
 * that each set one field of the Programme being built. fromXml walks the element's attributes and
 * then its children, sending each name through these tables. Repeatable children are collected
 * into lists through the LangValue or Icon adapters taken from the config, and single-text
 * children are stored as Strings. toXml writes non-null attributes and then children in a fixed
 * tag order, while config.exceptionOnUnreadXml() decides whether anything without a binder throws
 * or is skipped.
 */
package team.anterra.player.epg.parsers;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only state is the two binder tables. The constructor fills them once and fromXml only calls
 * get on them, so the same instance can parse many programme elements one after another.
 */
public class Programme$$TypeAdapter implements TypeAdapter<TikEPGModel.Programme> {
  /**
   * Keys are exact attribute names of the programme element. Each binder must consume the value
   * with nextAttributeValue, because fromXml moves straight on to the next attribute name after
   * the binder returns.
   */
  public Map<String, AttributeBinder<TikEPGModel.Programme>> attributeBinders = new HashMap<String, AttributeBinder<TikEPGModel.Programme>>();

  /**
   * Keys are exact child tag names, and HashMap lookup is case-sensitive. So <Season> finds a
   * binder, while <season> falls into the unmapped-element branch of fromXml. The map is public
   * and mutable, so an entry put or removed after construction changes what the next parse
   * accepts.
   */
  public Map<String, ChildElementBinder<TikEPGModel.Programme>> childElementBinders = new HashMap<String, ChildElementBinder<TikEPGModel.Programme>>();

  /**
   * Registers four attribute binders and one binder per supported child tag. A second put under an
   * existing key would replace the earlier binder, since HashMap.put overwrites.
   */
  public Programme$$TypeAdapter() {
    // The XML attribute id is stored in programmeId, not in a field named id. toXml writes
    // programmeId back under the same id attribute.
    attributeBinders.put("id", new  AttributeBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
        value.programmeId = reader.nextAttributeValue();
      }
    });

    // start is kept as the raw attribute string; nothing here parses or validates it as a time. A
    // malformed value only shows up when code that reads the field later tries to interpret it.
    attributeBinders.put("start", new  AttributeBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
        value.start = reader.nextAttributeValue();
      }
    });

    // stop follows the same rule as start: a raw string with no parsing. Nothing here checks that
    // stop comes after start.
    attributeBinders.put("stop", new  AttributeBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
        value.stop = reader.nextAttributeValue();
      }
    });

    // channel is stored verbatim. Nothing in this adapter checks it against any list of channels.
    attributeBinders.put("channel", new  AttributeBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
        value.channel = reader.nextAttributeValue();
      }
    });

    // Each list binder like this one creates its list only when the first matching tag appears. A
    // programme with no <title> therefore never gets a list assigned here, and callers must be
    // ready for the field to hold whatever the model left in it.
    childElementBinders.put("title", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        if (parent.titles == null) {
          parent.titles = new ArrayList<TikEPGModel.LangValue>();
        }
        // fromXml already opened this child before calling the
        // binder. The nested adapter must not open it again, and the endElement after the binder
        // closes it. Entries keep document order: two <title> tags give a two-entry list in the
        // order they appeared.
        parent.titles.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
      }
    });

    // Same lazy-list pattern as title, feeding titleOriginals. The LangValue adapter is fetched
    // from the config on every call, so the config must be able to supply one before any programme
    // containing these tags is parsed.
    childElementBinders.put("title-original", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        if (parent.titleOriginals == null) {
          parent.titleOriginals = new ArrayList<TikEPGModel.LangValue>();
        }
        parent.titleOriginals.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
      }
    });

    // Each <sub-title> adds one LangValue to subTitles. Three such tags give a three-entry list in
    // reading order.
    childElementBinders.put("sub-title", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        if (parent.subTitles == null) {
          parent.subTitles = new ArrayList<TikEPGModel.LangValue>();
        }
        parent.subTitles.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
      }
    });

    // desc-sub-title is a separate tag from sub-title and fills its own list, descSubTitles. The
    // two never mix.
    childElementBinders.put("desc-sub-title", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        if (parent.descSubTitles == null) {
          parent.descSubTitles = new ArrayList<TikEPGModel.LangValue>();
        }
        parent.descSubTitles.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
      }
    });

    // Repeated <desc> tags each append one entry to descs rather than replacing the previous one.
    // This is unlike the single-text tags further down, where the last occurrence wins.
    childElementBinders.put("desc", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        if (parent.descs == null) {
          parent.descs = new ArrayList<TikEPGModel.LangValue>();
        }
        parent.descs.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
      }
    });

    // categories uses the same LangValue adapter and lazy list as the title tags. Reading order is
    // kept.
    childElementBinders.put("category", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        if (parent.categories == null) {
          parent.categories = new ArrayList<TikEPGModel.LangValue>();
        }
        parent.categories.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
      }
    });

    // The tag key is ganre, spelled as shown, and it fills the genres list. A child named genre
    // has no binder and is handled as an unmapped element in fromXml.
    childElementBinders.put("ganre", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        if (parent.genres == null) {
          parent.genres = new ArrayList<TikEPGModel.LangValue>();
        }
        parent.genres.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
      }
    });

    // topics, productions, countries and awards below all follow the same append-to-lazy-list
    // pattern. Each is backed by its own LangValue list.
    childElementBinders.put("topic", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        if (parent.topics == null) {
          parent.topics = new ArrayList<TikEPGModel.LangValue>();
        }
        parent.topics.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
      }
    });

    childElementBinders.put("production", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        if (parent.productions == null) {
          parent.productions = new ArrayList<TikEPGModel.LangValue>();
        }
        parent.productions.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
      }
    });

    childElementBinders.put("country", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        if (parent.countries == null) {
          parent.countries = new ArrayList<TikEPGModel.LangValue>();
        }
        parent.countries.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
      }
    });

    childElementBinders.put("award", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        if (parent.awards == null) {
          parent.awards = new ArrayList<TikEPGModel.LangValue>();
        }
        parent.awards.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
      }
    });

    // Each single-text binder like this one drains the child's own attributes before reading its
    // text, so the reader is positioned at the content when nextTextContent runs. In strict mode,
    // any attribute that is not an xmlns declaration throws. Otherwise its value is discarded and
    // never reaches the model.
    childElementBinders.put("regular", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        // For <regular lang="x">abc</regular> with exceptionOnUnreadXml off, lang is skipped and
        // regular becomes abc. With it on, the IOException names lang together with the reader
        // path.
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        // Plain assignment, so if <regular> appears twice, the second text overwrites the first
        // and only the last one is kept.
        parent.regular = reader.nextTextContent();
      }
    });

    // budget stays a String; no numeric parsing happens. Currency signs, spaces or separators
    // survive exactly as written in the source.
    childElementBinders.put("budget", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.budget = reader.nextTextContent();
      }
    });

    // live is stored as its raw text. Nothing here turns it into a boolean, so any spelling the
    // source uses passes through.
    childElementBinders.put("live", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.live = reader.nextTextContent();
      }
    });

    // The tag is serial but the field is serialType. toXml writes this field back under the serial
    // tag, so renaming only one side would break the round trip.
    childElementBinders.put("serial", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.serialType = reader.nextTextContent();
      }
    });

    // The tag premiere maps to the field premiereType, and the same pairing is used when writing.
    childElementBinders.put("premiere", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.premiereType = reader.nextTextContent();
      }
    });

    // sport is a single string like the other text tags; a repeated <sport> keeps only the last
    // value.
    childElementBinders.put("sport", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.sport = reader.nextTextContent();
      }
    });

    // icon and poster entries are parsed by the Icon adapter instead of LangValue. They are
    // collected lazily in tag order, in two separate lists.
    childElementBinders.put("icon", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        if (parent.icons == null) {
          parent.icons = new ArrayList<TikEPGModel.Icon>();
        }
        parent.icons.add(config.getTypeAdapter(TikEPGModel.Icon.class).fromXml(reader, config));
      }
    });

    // posters is a separate list from icons even though both hold Icon values. A <poster> never
    // lands in icons.
    childElementBinders.put("poster", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        if (parent.posters == null) {
          parent.posters = new ArrayList<TikEPGModel.Icon>();
        }
        parent.posters.add(config.getTypeAdapter(TikEPGModel.Icon.class).fromXml(reader, config));
      }
    });

    // kinopoisk and id-kinopoisk are two independent text tags stored in two String fields.
    // Nothing here links the pair or checks that both are present; the imdb, tmdb, tvdb and rotten
    // pairs below behave the same way.
    childElementBinders.put("kinopoisk", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.kinopoisk = reader.nextTextContent();
      }
    });

    childElementBinders.put("id-kinopoisk", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.idKinopoisk = reader.nextTextContent();
      }
    });

    childElementBinders.put("imdb", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.imdb = reader.nextTextContent();
      }
    });

    childElementBinders.put("id-imdb", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.idImdb = reader.nextTextContent();
      }
    });

    childElementBinders.put("tmdb", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.tmdb = reader.nextTextContent();
      }
    });

    childElementBinders.put("id-tmdb", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.idTmdb = reader.nextTextContent();
      }
    });

    childElementBinders.put("tvdb", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.tvdb = reader.nextTextContent();
      }
    });

    childElementBinders.put("id-tvdb", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.idTvdb = reader.nextTextContent();
      }
    });

    // The tag rotten fills the field rottenType, while id-rotten below fills idRotten.
    childElementBinders.put("rotten", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.rottenType = reader.nextTextContent();
      }
    });

    childElementBinders.put("id-rotten", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.idRotten = reader.nextTextContent();
      }
    });

    // date and year are both plain strings. Nothing here parses either one or checks that they
    // agree.
    childElementBinders.put("date", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.date = reader.nextTextContent();
      }
    });

    childElementBinders.put("year", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.year = reader.nextTextContent();
      }
    });

    childElementBinders.put("timing", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.timing = reader.nextTextContent();
      }
    });

    // The key is Season with a capital S, and it is stored in the lowercase field season. toXml
    // writes it back with the capital S, so the round trip matches this key again.
    childElementBinders.put("Season", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.season = reader.nextTextContent();
      }
    });

    // episode-number is kept as text, so values such as ranges or prefixed numbers are stored
    // unchanged.
    childElementBinders.put("episode-number", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.episodeNumber = reader.nextTextContent();
      }
    });

    // fees and fees-ros are two separate tags stored in two separate fields.
    childElementBinders.put("fees", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.fees = reader.nextTextContent();
      }
    });

    childElementBinders.put("fees-ros", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.feesRos = reader.nextTextContent();
      }
    });

    // parental is a single string, unlike rating and star-rating below, which are lists.
    childElementBinders.put("parental", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.parental = reader.nextTextContent();
      }
    });

    // rating and star-rating are LangValue lists, so several ratings can sit side by side, in the
    // order they were read.
    childElementBinders.put("rating", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        if (parent.ratings == null) {
          parent.ratings = new ArrayList<TikEPGModel.LangValue>();
        }
        parent.ratings.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
      }
    });

    childElementBinders.put("star-rating", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        if (parent.starRatings == null) {
          parent.starRatings = new ArrayList<TikEPGModel.LangValue>();
        }
        parent.starRatings.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
      }
    });

    // url is a single text tag; a second <url> overwrites the first.
    childElementBinders.put("url", new  ChildElementBinder<TikEPGModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme parent) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
          }
          reader.skipAttributeValue();
        }

        parent.url = reader.nextTextContent();
      }
    });

  }

  /**
   * Precondition: the caller has already entered the programme element, because reading starts
   * with its attributes and there is no beginElement here. The method stops before the closing tag
   * and leaves it for the caller to close, the same contract the child binders rely on when they
   * call nested adapters.
   */
  @Override
  public TikEPGModel.Programme fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    // A new Programme for each call. Any field without a matching attribute or child keeps
    // whatever the model's constructor gave it.
    TikEPGModel.Programme value = new TikEPGModel.Programme();
    // unroll attributes
    while (reader.hasAttribute()) {
      // All attributes must be consumed before child elements can be read, which is why this loop
      // runs to the end before any child is touched.
      String attributeName = reader.nextAttributeName();
      AttributeBinder<TikEPGModel.Programme> binder = attributeBinders.get(attributeName);
      // A matched binder consumes the value itself. The else branch has to skip it explicitly so
      // that the next nextAttributeName call does not find a pending value.
      if (binder != null) {
        binder.fromXml(reader, config, value);
      } else {
        // no xmlns namespace attributes in default namespace supported
        if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
          throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute?" + " Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()." );
        }
        // Reached only when the flag is off or the name starts with xmlns. For example, xmlns:tv
        // is skipped even in strict mode, while an unknown attribute such as lang throws.
        reader.skipAttributeValue();
      }
    }

    // unroll children; skipped text content may be followed by further elements
    while (true) {
      // The inner loop stops at either non-element content or the closing tag. The check after it
      // tells the two cases apart and decides whether to keep looping.
      while (reader.hasElement()) {
        // beginElement comes before nextElementName, so every binder starts with its child already
        // open and the child's attributes next in line.
        reader.beginElement();

        String elementName = reader.nextElementName();
        ChildElementBinder<TikEPGModel.Programme> childElementBinder = childElementBinders.get(elementName);
        if (childElementBinder != null) {
          // The binder reads attributes and content but leaves the end tag in place, which the
          // following endElement consumes.
          childElementBinder.fromXml(reader, config, value);

          // close the child element after its binder has read it
          reader.endElement();
        } else {
          // Unknown tags, including ones that differ only in case such as season, throw here in
          // strict mode. Unlike attributes, elements get no xmlns exemption.
          if (config.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute?" + " Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()." );
          }
          // skipRemainingElement consumes the rest of the unknown child, which is why this branch
          // has no endElement. Calling one here as well would close the programme element too
          // early.
          reader.skipRemainingElement();
        }
      }

      // Neither a child nor text is left, meaning the reader is at the programme's closing tag, so
      // parsing ends.
      if (!reader.hasTextContent()) {
        break;
      }
      // For <programme>note<title>A</title></programme> with the flag off, note is skipped, the
      // outer loop runs again, and the title is still read. With the flag on, the same input
      // throws at note.
      if (config.exceptionOnUnreadXml()) {
        throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content?" + " Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()." );
      }
      reader.skipTextContent();
    }

    // Returns with the reader still inside the programme element at its end tag; closing it is the
    // caller's job.
    return value;
  }

  /**
   * Writes attributes first and then children in a fixed tag order, from title down to url,
   * regardless of the order they were read in. A source with <url> before <title> comes back with
   * title first. Within one list, entry order is kept.
   */
  @Override
  public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGModel.Programme value, String elementName) throws IOException {
    // A null programme produces no output at all, not even an empty element.
    if (value == null) {
      return;
    }

    // A caller nesting the programme under another tag passes that name; null falls back to
    // programme.
    if (elementName == null) {
      elementName = "programme";
    }

    // open-element-tag
    writer.beginElement(elementName);

    // write attributes
    if (value.programmeId != null) {
      // Attributes must be written before any child element starts, so this block stays ahead of
      // all child output. A null field leaves its attribute out entirely.
      writer.attribute("id", value.programmeId);
    }

    if (value.start != null) {
      writer.attribute("start", value.start);
    }

    if (value.stop != null) {
      writer.attribute("stop", value.stop);
    }

    if (value.channel != null) {
      writer.attribute("channel", value.channel);
    }

    // write child elements
    if (value.titles != null) {
      // An empty list writes nothing, just like a null one. Reading that output back creates no
      // list, so empty and null are not told apart after a round trip.
      int size = value.titles.size();
      // size is read once before the loop, and items go out in list order, matching the order the
      // read binder appended them.
      for(int i = 0; i < size; i++) {
        TikEPGModel.LangValue item = value.titles.get(i);
        // The nested adapter opens and closes its own element under the tag name given here. On
        // the read side, by contrast, this adapter opens and closes the child around the nested
        // call.
        config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "title");
      }
    }

    if (value.titleOriginals != null) {
      int size = value.titleOriginals.size();
      for(int i = 0; i < size; i++) {
        TikEPGModel.LangValue item = value.titleOriginals.get(i);
        config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "title-original");
      }
    }

    if (value.subTitles != null) {
      int size = value.subTitles.size();
      for(int i = 0; i < size; i++) {
        TikEPGModel.LangValue item = value.subTitles.get(i);
        config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "sub-title");
      }
    }

    if (value.descSubTitles != null) {
      int size = value.descSubTitles.size();
      for(int i = 0; i < size; i++) {
        TikEPGModel.LangValue item = value.descSubTitles.get(i);
        config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "desc-sub-title");
      }
    }

    if (value.descs != null) {
      int size = value.descs.size();
      for(int i = 0; i < size; i++) {
        TikEPGModel.LangValue item = value.descs.get(i);
        config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "desc");
      }
    }

    if (value.categories != null) {
      int size = value.categories.size();
      for(int i = 0; i < size; i++) {
        TikEPGModel.LangValue item = value.categories.get(i);
        config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "category");
      }
    }

    if (value.genres != null) {
      int size = value.genres.size();
      for(int i = 0; i < size; i++) {
        TikEPGModel.LangValue item = value.genres.get(i);
        // genres goes out under the tag ganre, the same key the read binder uses, so the round
        // trip finds it again.
        config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "ganre");
      }
    }

    if (value.topics != null) {
      int size = value.topics.size();
      for(int i = 0; i < size; i++) {
        TikEPGModel.LangValue item = value.topics.get(i);
        config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "topic");
      }
    }

    if (value.productions != null) {
      int size = value.productions.size();
      for(int i = 0; i < size; i++) {
        TikEPGModel.LangValue item = value.productions.get(i);
        config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "production");
      }
    }

    if (value.countries != null) {
      int size = value.countries.size();
      for(int i = 0; i < size; i++) {
        TikEPGModel.LangValue item = value.countries.get(i);
        config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "country");
      }
    }

    if (value.awards != null) {
      int size = value.awards.size();
      for(int i = 0; i < size; i++) {
        TikEPGModel.LangValue item = value.awards.get(i);
        config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "award");
      }
    }

    // The outer null check decides whether the element appears at all. A non-null empty string
    // still produces an opened and closed regular element.
    if (value.regular != null) {
      // open-element-tag
      writer.beginElement("regular");

      // element content
      if (value.regular != null) {
        writer.textContent(value.regular);
      }

      // close-element-tag
      writer.endElement();
    }

    // Attributes that were on <budget> when it was read were discarded, so the single-text tags
    // are always written back without attributes.
    if (value.budget != null) {
      // open-element-tag
      writer.beginElement("budget");

      // element content
      if (value.budget != null) {
        writer.textContent(value.budget);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.live != null) {
      // open-element-tag
      writer.beginElement("live");

      // element content
      if (value.live != null) {
        writer.textContent(value.live);
      }

      // close-element-tag
      writer.endElement();
    }

    // serialType is written under the tag serial, mirroring the mapping in the read binder.
    if (value.serialType != null) {
      // open-element-tag
      writer.beginElement("serial");

      // element content
      if (value.serialType != null) {
        writer.textContent(value.serialType);
      }

      // close-element-tag
      writer.endElement();
    }

    // premiereType goes out under premiere, the reverse of its read binder.
    if (value.premiereType != null) {
      // open-element-tag
      writer.beginElement("premiere");

      // element content
      if (value.premiereType != null) {
        writer.textContent(value.premiereType);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.sport != null) {
      // open-element-tag
      writer.beginElement("sport");

      // element content
      if (value.sport != null) {
        writer.textContent(value.sport);
      }

      // close-element-tag
      writer.endElement();
    }

    // icon and poster entries are written by the Icon adapter, after the single-text tags from
    // regular through sport and before the kinopoisk pair.
    if (value.icons != null) {
      int size = value.icons.size();
      for(int i = 0; i < size; i++) {
        TikEPGModel.Icon item = value.icons.get(i);
        config.getTypeAdapter(TikEPGModel.Icon.class).toXml(writer, config, item, "icon");
      }
    }

    if (value.posters != null) {
      int size = value.posters.size();
      for(int i = 0; i < size; i++) {
        TikEPGModel.Icon item = value.posters.get(i);
        config.getTypeAdapter(TikEPGModel.Icon.class).toXml(writer, config, item, "poster");
      }
    }

    // Each external-reference pair is written name tag first, then its id tag, in the same
    // kinopoisk, imdb, tmdb, tvdb, rotten sequence as the read binders.
    if (value.kinopoisk != null) {
      // open-element-tag
      writer.beginElement("kinopoisk");

      // element content
      if (value.kinopoisk != null) {
        writer.textContent(value.kinopoisk);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.idKinopoisk != null) {
      // open-element-tag
      writer.beginElement("id-kinopoisk");

      // element content
      if (value.idKinopoisk != null) {
        writer.textContent(value.idKinopoisk);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.imdb != null) {
      // open-element-tag
      writer.beginElement("imdb");

      // element content
      if (value.imdb != null) {
        writer.textContent(value.imdb);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.idImdb != null) {
      // open-element-tag
      writer.beginElement("id-imdb");

      // element content
      if (value.idImdb != null) {
        writer.textContent(value.idImdb);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.tmdb != null) {
      // open-element-tag
      writer.beginElement("tmdb");

      // element content
      if (value.tmdb != null) {
        writer.textContent(value.tmdb);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.idTmdb != null) {
      // open-element-tag
      writer.beginElement("id-tmdb");

      // element content
      if (value.idTmdb != null) {
        writer.textContent(value.idTmdb);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.tvdb != null) {
      // open-element-tag
      writer.beginElement("tvdb");

      // element content
      if (value.tvdb != null) {
        writer.textContent(value.tvdb);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.idTvdb != null) {
      // open-element-tag
      writer.beginElement("id-tvdb");

      // element content
      if (value.idTvdb != null) {
        writer.textContent(value.idTvdb);
      }

      // close-element-tag
      writer.endElement();
    }

    // rottenType is written under the tag rotten, matching its read binder.
    if (value.rottenType != null) {
      // open-element-tag
      writer.beginElement("rotten");

      // element content
      if (value.rottenType != null) {
        writer.textContent(value.rottenType);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.idRotten != null) {
      // open-element-tag
      writer.beginElement("id-rotten");

      // element content
      if (value.idRotten != null) {
        writer.textContent(value.idRotten);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.date != null) {
      // open-element-tag
      writer.beginElement("date");

      // element content
      if (value.date != null) {
        writer.textContent(value.date);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.year != null) {
      // open-element-tag
      writer.beginElement("year");

      // element content
      if (value.year != null) {
        writer.textContent(value.year);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.timing != null) {
      // open-element-tag
      writer.beginElement("timing");

      // element content
      if (value.timing != null) {
        writer.textContent(value.timing);
      }

      // close-element-tag
      writer.endElement();
    }

    // Written with the capital S so the read side's case-sensitive key matches it again.
    if (value.season != null) {
      // open-element-tag
      writer.beginElement("Season");

      // element content
      if (value.season != null) {
        writer.textContent(value.season);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.episodeNumber != null) {
      // open-element-tag
      writer.beginElement("episode-number");

      // element content
      if (value.episodeNumber != null) {
        writer.textContent(value.episodeNumber);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.fees != null) {
      // open-element-tag
      writer.beginElement("fees");

      // element content
      if (value.fees != null) {
        writer.textContent(value.fees);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.feesRos != null) {
      // open-element-tag
      writer.beginElement("fees-ros");

      // element content
      if (value.feesRos != null) {
        writer.textContent(value.feesRos);
      }

      // close-element-tag
      writer.endElement();
    }

    if (value.parental != null) {
      // open-element-tag
      writer.beginElement("parental");

      // element content
      if (value.parental != null) {
        writer.textContent(value.parental);
      }

      // close-element-tag
      writer.endElement();
    }

    // ratings and starRatings come after parental and before url. Each entry is written through
    // the LangValue adapter under its own tag.
    if (value.ratings != null) {
      int size = value.ratings.size();
      for(int i = 0; i < size; i++) {
        TikEPGModel.LangValue item = value.ratings.get(i);
        config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "rating");
      }
    }

    if (value.starRatings != null) {
      int size = value.starRatings.size();
      for(int i = 0; i < size; i++) {
        TikEPGModel.LangValue item = value.starRatings.get(i);
        config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "star-rating");
      }
    }

    // url is the last child written before the programme element is closed.
    if (value.url != null) {
      // open-element-tag
      writer.beginElement("url");

      // element content
      if (value.url != null) {
        writer.textContent(value.url);
      }

      // close-element-tag
      writer.endElement();
    }

    // close-element-tag
    writer.endElement();
  }
}
