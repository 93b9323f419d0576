/*
 * Maps one programme XML element to and from a TikEPGLiteModel.Programme through the TikXml
 * streaming reader and writer. The id, start, stop and channel attributes are copied as raw
 * strings, the title, desc and category children as their text, and every icon child is parsed by
 * the Icon adapter from config into a list. fromXml looks up each attribute and child tag in the
 * binder maps that the instance initializer fills. Anything unmapped throws an IOException when
 * config.exceptionOnUnreadXml() is true and is skipped otherwise. toXml writes the same structure
 * back and leaves out null fields.
 */
package team.anterra.player.epglite;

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

public class Programme$$TypeAdapter implements TypeAdapter<TikEPGLiteModel.Programme> {

	/**
	 * Keys are exact attribute names, so a differently cased name such as Start finds no binder
	 * and counts as unread.
	 */
	public Map<String, AttributeBinder<TikEPGLiteModel.Programme>> attributeBinders = new HashMap<String, AttributeBinder<TikEPGLiteModel.Programme>> ();
	/**
	 * Each child binder runs after the tag name is read and must stop at that child's end, which
	 * fromXml then closes with endElement.
	 */
	public Map<String, ChildElementBinder<TikEPGLiteModel.Programme>> childElementBinders = new HashMap<String, ChildElementBinder<TikEPGLiteModel.Programme>>();
	{
	
		attributeBinders.put("id", new AttributeBinder<TikEPGLiteModel.Programme>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme instance) throws IOException {
				String val = reader.nextAttributeValue();
					instance.id = val;
			}
		});
		// start and stop are stored exactly as written, with no parsing and no check of one
		// against the other; a repeated attribute overwrites the earlier value.
		attributeBinders.put("start", new AttributeBinder<TikEPGLiteModel.Programme>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme instance) throws IOException {
				String val = reader.nextAttributeValue();
					instance.start = val;
			}
		});
		attributeBinders.put("stop", new AttributeBinder<TikEPGLiteModel.Programme>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme instance) throws IOException {
				String val = reader.nextAttributeValue();
					instance.stop = val;
			}
		});
		attributeBinders.put("channel", new AttributeBinder<TikEPGLiteModel.Programme>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme instance) throws IOException {
				String val = reader.nextAttributeValue();
					instance.channel = val;
			}
		});
		childElementBinders.put("title", new ChildElementBinder<TikEPGLiteModel.Programme>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme instance) throws IOException {
				// In strict mode, <title lang="en">News</title> throws for the lang attribute;
				// with the setting off, lang is skipped and title becomes News.
				while (reader.hasAttribute()) {
	  				String attrName = reader.nextAttributeName();
	  				if (config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
	  					throw new IOException("Unread attribute '"+attrName+"' at path " + reader.getPath());
	  				} else {
	  					reader.skipAttributeValue();
	  				}
	  			}
				String val = reader.nextTextContent();
					instance.title = val;
			}
		});
		childElementBinders.put("desc", new ChildElementBinder<TikEPGLiteModel.Programme>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme instance) throws IOException {
				// desc follows the same attribute rule as title before its text is read.
				while (reader.hasAttribute()) {
	  				String attrName = reader.nextAttributeName();
	  				if (config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
	  					throw new IOException("Unread attribute '"+attrName+"' at path " + reader.getPath());
	  				} else {
	  					reader.skipAttributeValue();
	  				}
	  			}
				String val = reader.nextTextContent();
					instance.desc = val;
			}
		});
		childElementBinders.put("category", new ChildElementBinder<TikEPGLiteModel.Programme>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme instance) throws IOException {
				while (reader.hasAttribute()) {
	  				String attrName = reader.nextAttributeName();
	  				if (config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
	  					throw new IOException("Unread attribute '"+attrName+"' at path " + reader.getPath());
	  				} else {
	  					reader.skipAttributeValue();
	  				}
	  			}
				// A second category child replaces the first, since the field holds one string.
				String val = reader.nextTextContent();
					instance.category = val;
			}
		});
		childElementBinders.put("icon", new ChildElementBinder<TikEPGLiteModel.Programme>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme instance) throws IOException {
				// The list is created on the first icon if still null and grows in document order,
				// so two icon tags give two entries.
				if (instance.icons == null) {
					instance.icons = new ArrayList<team.anterra.player.epglite.TikEPGLiteModel.Icon>();
				}
				TypeAdapter<team.anterra.player.epglite.TikEPGLiteModel.Icon> typeAdapter = config.getTypeAdapter(team.anterra.player.epglite.TikEPGLiteModel.Icon.class);
				instance.icons.add(typeAdapter.fromXml(reader, config));
			}
		});
	}

	@Override
	public TikEPGLiteModel.Programme fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
		TikEPGLiteModel.Programme instance = new team.anterra.player.epglite.TikEPGLiteModel.Programme();
		// Handling attributes
		while (reader.hasAttribute()) {
  			// Attributes are drained before any child is looked at, since the reader presents them
  			// ahead of the element's content.
  			String attrName = reader.nextAttributeName();
  			AttributeBinder<TikEPGLiteModel.Programme> attributeBinder = attributeBinders.get(attrName);
  			if (attributeBinder != null) {
  				attributeBinder.fromXml(reader, config, instance);
  			} else {
  				if (config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
  					// Names starting with xmlns never throw, so namespace declarations pass even
  					// in strict mode.
  					throw new IOException("Could not map the xml attribute with the name '"+attrName+"' at path "
  							+ reader.getPath()+" to java class. Have you annotated such a field in your java class to map this xml attribute? "
  							+ "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
  				} else {
  					reader.skipAttributeValue();
  				}
  			}
		}
		// Handling child element nodes
		while (true) {
			if (reader.hasElement()) {
				reader.beginElement();
				String childName = reader.nextElementName();
				ChildElementBinder<TikEPGLiteModel.Programme> elementBinder = childElementBinders.get(childName);
				if (elementBinder != null) {
					elementBinder.fromXml(reader, config, instance);
					// endElement consumes the end of the child the binder just read, before the
					// next sibling is examined.
					reader.endElement();
				} else {
					if (config.exceptionOnUnreadXml()) {
						throw new IOException("Could not map the xml element with the tag name <"+childName+"> at path '"+reader.getPath()+"' to java class. "
								+ "Have you annotated such a field in your java class to map this xml attribute? "
								+ "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
					} else {
						// skipRemainingElement consumes the whole unknown child including its end,
						// so no endElement follows here.
						reader.skipRemainingElement();
					}
				}
			} else if (reader.hasTextContent()) {
				// Text placed directly inside programme has no field and is rejected or dropped by
				// the same setting.
				if (config.exceptionOnUnreadXml()) {
					throw new IOException("Could not map the xml element's text content at path '"+reader.getPath()+" to java class. "
							+ "Have you annotated such a field in your java class to map the xml element's text content? "
							+ "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
				} else {
					reader.skipTextContent();
				}
			} else {
				// With nothing left, the reader is at the programme's own end, which the caller
				// closes.
				break;
			}
		}
		return instance;
	}

	@Override
	public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGLiteModel.Programme value, String elementName) throws IOException {
		// A null programme writes nothing; otherwise elementName picks the tag, with programme as
		// the fallback.
		if (value == null) {
  			return;
  		}
	    if (elementName == null) {
			writer.beginElement("programme");
		} else {
			writer.beginElement(elementName);
		}
		// Handling XML attributes
		
					String idValue = value.id;
					// All attributes are written straight after beginElement because a streaming
					// writer cannot add them once child content has started; each null one is
					// omitted.
					if (idValue != null) {
						writer.attribute("id", idValue);
					}
    		    
					String startValue = value.start;
					if (startValue != null) {
						writer.attribute("start", startValue);
					}
    		    
					String stopValue = value.stop;
					if (stopValue != null) {
						writer.attribute("stop", stopValue);
					}
    		    
					String channelValue = value.channel;
					if (channelValue != null) {
						writer.attribute("channel", channelValue);
					}
		// Handling XML elements
		    if (value.title != null) {
			// A text child is written only when its field is non-null, so a null desc leaves no
			// empty desc element.
			writer.beginElement("title");
							String titleValue = value.title;
							if (titleValue != null) {
								writer.textContent(titleValue);
							}
			writer.endElement();
		}
		    if (value.desc != null) {
			writer.beginElement("desc");
							String descValue = value.desc;
							if (descValue != null) {
								writer.textContent(descValue);
							}
			writer.endElement();
		}
		    if (value.category != null) {
			writer.beginElement("category");
							String categoryValue = value.category;
							if (categoryValue != null) {
								writer.textContent(categoryValue);
							}
			writer.endElement();
		}
		    List<team.anterra.player.epglite.TikEPGLiteModel.Icon> iconListValue = value.icons;
			if (iconListValue != null) {
				int size = iconListValue.size();
				for (int i=0; i<size; i++) {
					team.anterra.player.epglite.TikEPGLiteModel.Icon entry = iconListValue.get(i);
					// Each icon is written by the Icon adapter under the tag icon in list order,
					// and a null list writes no icons.
					TypeAdapter<team.anterra.player.epglite.TikEPGLiteModel.Icon> typeAdapter = config.getTypeAdapter(team.anterra.player.epglite.TikEPGLiteModel.Icon.class);
					typeAdapter.toXml(writer, config, entry, "icon");
				}
			}
		writer.endElement();
	}
}
