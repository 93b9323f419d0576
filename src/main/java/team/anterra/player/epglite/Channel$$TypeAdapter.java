/*
 * Maps one channel XML element to and from a TikEPGLiteModel.Channel through the TikXml streaming
 * reader and writer. fromXml looks up each attribute name in attributeBinders and each child tag
 * in childElementBinders. The id attribute and the display-name text fill single fields, while
 * every icon child is parsed by the Icon adapter that config supplies and is appended to a list.
 * Input with no binder throws an IOException when config.exceptionOnUnreadXml() is true and is
 * skipped otherwise. toXml writes the same shape back and leaves out null fields.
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

public class Channel$$TypeAdapter implements TypeAdapter<TikEPGLiteModel.Channel> {

	public Map<String, AttributeBinder<TikEPGLiteModel.Channel>> attributeBinders = new HashMap<String, AttributeBinder<TikEPGLiteModel.Channel>> ();
	/**
	 * Each child binder runs after beginElement and the tag name have been read, and must leave
	 * the reader at that child's end so fromXml can call endElement.
	 */
	public Map<String, ChildElementBinder<TikEPGLiteModel.Channel>> childElementBinders = new HashMap<String, ChildElementBinder<TikEPGLiteModel.Channel>>();
	{
	
		// A repeated id attribute overwrites the earlier value, so the last one wins.
		attributeBinders.put("id", new AttributeBinder<TikEPGLiteModel.Channel>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Channel instance) throws IOException {
				String val = reader.nextAttributeValue();
					instance.id = val;
			}
		});
		childElementBinders.put("display-name", new ChildElementBinder<TikEPGLiteModel.Channel>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Channel instance) throws IOException {
				// display-name attributes have no field: in strict mode any that does not start
				// with xmlns throws, otherwise each is skipped so the reader reaches the text.
				while (reader.hasAttribute()) {
	  				String attrName = reader.nextAttributeName();
	  				if (config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
	  					throw new IOException("Unread attribute '"+attrName+"' at path " + reader.getPath());
	  				} else {
	  					reader.skipAttributeValue();
	  				}
	  			}
				String val = reader.nextTextContent();
					instance.displayName = val;
			}
		});
		childElementBinders.put("icon", new ChildElementBinder<TikEPGLiteModel.Channel>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Channel instance) throws IOException {
				// The list is created on the first icon if the field is still null, and icons are
				// appended in document order, so three icon tags give three entries.
				if (instance.icons == null) {
					instance.icons = new ArrayList<team.anterra.player.epglite.TikEPGLiteModel.Icon>();
				}
				// The Icon adapter consumes the nested element's attributes and children, and
				// fromXml then closes the element with endElement.
				TypeAdapter<team.anterra.player.epglite.TikEPGLiteModel.Icon> typeAdapter = config.getTypeAdapter(team.anterra.player.epglite.TikEPGLiteModel.Icon.class);
				instance.icons.add(typeAdapter.fromXml(reader, config));
			}
		});
	}

	@Override
	public TikEPGLiteModel.Channel fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
		TikEPGLiteModel.Channel instance = new team.anterra.player.epglite.TikEPGLiteModel.Channel();
		// Handling attributes
		while (reader.hasAttribute()) {
  			String attrName = reader.nextAttributeName();
  			AttributeBinder<TikEPGLiteModel.Channel> attributeBinder = attributeBinders.get(attrName);
  			if (attributeBinder != null) {
  				attributeBinder.fromXml(reader, config, instance);
  			} else {
  				if (config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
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
				ChildElementBinder<TikEPGLiteModel.Channel> elementBinder = childElementBinders.get(childName);
				if (elementBinder != null) {
					elementBinder.fromXml(reader, config, instance);
					// The binder stops at the child's end, which endElement consumes before the
					// next sibling is examined.
					reader.endElement();
				} else {
					if (config.exceptionOnUnreadXml()) {
						throw new IOException("Could not map the xml element with the tag name <"+childName+"> at path '"+reader.getPath()+"' to java class. "
								+ "Have you annotated such a field in your java class to map this xml attribute? "
								+ "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
					} else {
						// skipRemainingElement consumes the rest of the unknown child including
						// its end, so no endElement follows on this path.
						reader.skipRemainingElement();
					}
				}
			} else if (reader.hasTextContent()) {
				// Text placed directly inside channel has no field and is rejected or dropped by
				// the same setting.
				if (config.exceptionOnUnreadXml()) {
					throw new IOException("Could not map the xml element's text content at path '"+reader.getPath()+" to java class. "
							+ "Have you annotated such a field in your java class to map the xml element's text content? "
							+ "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
				} else {
					reader.skipTextContent();
				}
			} else {
				// With no child or text left, the reader is at the channel's own end, which the
				// caller closes.
				break;
			}
		}
		return instance;
	}

	@Override
	public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGLiteModel.Channel value, String elementName) throws IOException {
		// A null channel writes nothing, not even an empty element.
		if (value == null) {
  			return;
  		}
	    if (elementName == null) {
			writer.beginElement("channel");
		} else {
			writer.beginElement(elementName);
		}
		// Handling XML attributes
		
					String idValue = value.id;
					// Attributes go right after beginElement and before any child element; a null
					// id leaves the attribute out.
					if (idValue != null) {
						writer.attribute("id", idValue);
					}
		// Handling XML elements
		    if (value.displayName != null) {
			writer.beginElement("display-name");
							String displayNameValue = value.displayName;
							if (displayNameValue != null) {
								writer.textContent(displayNameValue);
							}
			writer.endElement();
		}
		    List<team.anterra.player.epglite.TikEPGLiteModel.Icon> iconListValue = value.icons;
			if (iconListValue != null) {
				int size = iconListValue.size();
				for (int i=0; i<size; i++) {
					team.anterra.player.epglite.TikEPGLiteModel.Icon entry = iconListValue.get(i);
					// The Icon adapter is fetched from config for each entry and writes it under
					// the tag icon, in list order.
					TypeAdapter<team.anterra.player.epglite.TikEPGLiteModel.Icon> typeAdapter = config.getTypeAdapter(team.anterra.player.epglite.TikEPGLiteModel.Icon.class);
					typeAdapter.toXml(writer, config, entry, "icon");
				}
			}
		writer.endElement();
	}
}
