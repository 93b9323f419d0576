/*
 * Maps a channel XML element to TikEPGModel.Channel and back for TikXml. The instance initializer
 * registers one binder for the id attribute and one for each child tag, display-name and icon.
 * Each child binder hands the child to the adapter the config returns for LangValue or Icon and
 * appends the result. fromXml consumes all attributes, then loops over child elements and text
 * until neither remains; toXml writes the same parts in the same order.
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

public class Channel$$TypeAdapter implements TypeAdapter<TikEPGModel.Channel> {

	 public Map<String, AttributeBinder<TikEPGModel.Channel>> attributeBinders = new HashMap<>();

	 public Map<String, ChildElementBinder<TikEPGModel.Channel>> childElementBinders = new HashMap<>();

	{
		 attributeBinders.put("id", new AttributeBinder<TikEPGModel.Channel>() {
			 @Override
			 public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Channel instance) throws IOException {
				 instance.id = reader.nextAttributeValue();
			 }
		 });


		 childElementBinders.put("display-name", new ChildElementBinder<TikEPGModel.Channel>() {
			 @Override
			 public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Channel instance) throws IOException {
				 // The list is created on the first matching child, so a channel without such
				 // children keeps a null list, which toXml checks for.
				 if (instance.displayNames == null) {
					 instance.displayNames = new ArrayList();
				 }
				 instance.displayNames.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
			 }
		 });


		 childElementBinders.put("icon", new ChildElementBinder<TikEPGModel.Channel>() {
			 @Override
			 public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Channel instance) throws IOException {
				 if (instance.icons == null) {
					 instance.icons = new ArrayList();
				 }
				 instance.icons.add(config.getTypeAdapter(TikEPGModel.Icon.class).fromXml(reader, config));
			 }
		 });
	}

	@Override
	public TikEPGModel.Channel fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
		AttributeBinder<TikEPGModel.Channel> attributeBinder;

		ChildElementBinder<TikEPGModel.Channel> childElementBinder;
		TikEPGModel.Channel instance = new  TikEPGModel.Channel();

		// Attributes are read first because they belong to the start tag, ahead of any child
		// content in the stream.
		while (reader.hasAttribute()) {
			final String attributeName = reader.nextAttributeName();
			attributeBinder = attributeBinders.get(attributeName);
			if (attributeBinder != null) {
				attributeBinder.fromXml(reader, config, instance);
			} else if (config.exceptionOnUnreadXml() && !(attributeName.startsWith("xmlns"))) {
				throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
			} else {
				reader.skipAttributeValue();
			}
		}

		while (true) {
			if (reader.hasElement()) {
				reader.beginElement();
				String tagName = reader.nextElementName();
				childElementBinder = childElementBinders.get(tagName);
				if (childElementBinder != null) {
					childElementBinder.fromXml(reader, config, instance);
					// The binder reads only the child's content, so the tag opened by beginElement
					// is closed here. The skip branch consumes through the end tag itself and
					// needs no endElement.
					reader.endElement();
				} else if (config.exceptionOnUnreadXml()) {
					throw new IOException("Could not map the xml element with the tag name <" + tagName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
				} else {
					reader.skipRemainingElement();
				}
			} else if (reader.hasTextContent()&& config.exceptionOnUnreadXml()) {
				throw new IOException("Could not map the xml element's text content at path '" + reader.getPath()  + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
			} else if (reader.hasTextContent()) {
				reader.skipTextContent();
			} else {
				// With no more child elements or text, the channel's end tag is next. It is left
				// for the caller to consume, as the display-name binder above does with endElement
				// after the LangValue adapter returns.
				break;
			}
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGModel.Channel value, String elementName) throws IOException {
		if (value == null) return;
				
		if (elementName == null) {
			// A null element name means no parent chose a tag, so the default "channel" is used;
			// children are passed their own names, such as "display-name".
			elementName = "channel";
		}
		writer.beginElement(elementName);

		String attributeValue;

		attributeValue = value.id;
		// The attribute is written before any child element, while the start tag is still open.
		if (attributeValue != null) {
			writer.attribute("id",attributeValue);
		}

		List<TikEPGModel.LangValue> langValue = value.displayNames;
		if (langValue != null) {
			int count = langValue.size();
			for (int i = 0; i < count; i++) {
				TikEPGModel.LangValue value1 = langValue.get(i);
				config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, value1, "display-name");
			}
		}

		List<TikEPGModel.Icon> icons = value.icons;
		if (icons != null) {
			int count = icons.size();
			for (int i = 0; i < count; i++) {
				TikEPGModel.Icon value1 = icons.get(i);
				config.getTypeAdapter(TikEPGModel.Icon.class).toXml(writer, config, value1, "icon");
			}
		}

		writer.endElement();
	}

}
