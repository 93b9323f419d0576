/*
 * Maps a language-tagged XML element, such as a display name, to TikEPGModel.LangValue and back
 * for TikXml. Five attribute binders copy lang, name, system, id and regular as strings. A binder
 * for a nested value element stores that element's text in elementValue, while the element's own
 * text is collected into textContent. fromXml reads attributes before children and text; toXml
 * writes attributes, then the value child, then the text.
 */
package team.anterra.player.epg.parsers;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LangValue$$TypeAdapter implements TypeAdapter<TikEPGModel.LangValue> {

	 public Map<String, AttributeBinder<TikEPGModel.LangValue>> attributeBinders = new HashMap<>();

	 public Map<String, ChildElementBinder<TikEPGModel.LangValue>> childElementBinders = new HashMap<>();

	{
		 attributeBinders.put("lang", new AttributeBinder<TikEPGModel.LangValue>() {
			 @Override
			 public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue instance) throws IOException {
				 instance.lang = reader.nextAttributeValue();
			 }
		 });


		 attributeBinders.put("name", new AttributeBinder<TikEPGModel.LangValue>() {
			 @Override
			 public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue instance) throws IOException {
				 instance.name = reader.nextAttributeValue();
			 }
		 });


		 attributeBinders.put("system", new AttributeBinder<TikEPGModel.LangValue>() {
			 @Override
			 public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue instance) throws IOException {
				 instance.system = reader.nextAttributeValue();
			 }
		 });


		 attributeBinders.put("id", new AttributeBinder<TikEPGModel.LangValue>() {
			 @Override
			 public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue instance) throws IOException {
				 instance.id = reader.nextAttributeValue();
			 }
		 });


		 attributeBinders.put("regular", new AttributeBinder<TikEPGModel.LangValue>() {
			 @Override
			 public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue instance) throws IOException {
				 instance.regular = reader.nextAttributeValue();
			 }
		 });


		 childElementBinders.put("value", new ChildElementBinder<TikEPGModel.LangValue>() {
			 @Override
			 public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue instance) throws IOException {
				 // The value element has no attribute fields, so its attributes are rejected in
				 // strict mode unless xmlns-prefixed, and are skipped otherwise, before its text
				 // can be read.
				 while (reader.hasAttribute()) {
					 final String attributeName = reader.nextAttributeName();
					 if (config.exceptionOnUnreadXml() && !(attributeName.startsWith("xmlns"))) {
						 throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
					 } else {
						 reader.skipAttributeValue();
					 }
				 }
				 // If the element holds several value children, each overwrites the last, so only
				 // the final text is kept.
				 instance.elementValue = reader.nextTextContent();
			 }
		 });
	}

	@Override
	public TikEPGModel.LangValue fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
		AttributeBinder<TikEPGModel.LangValue> attributeBinder;
		// Text can arrive in several pieces split by child elements, so the pieces are joined
		// rather than assigned.
		StringBuilder textContentBuilder = new StringBuilder();
		ChildElementBinder<TikEPGModel.LangValue> childElementBinder;
		TikEPGModel.LangValue instance = new  TikEPGModel.LangValue();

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
					reader.endElement();
				} else if (config.exceptionOnUnreadXml()) {
					throw new IOException("Could not map the xml element with the tag name <" + tagName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
				} else {
					reader.skipRemainingElement();
				}
			} else  if (reader.hasTextContent()) {
				// For example, an element with text "Channel", then a value child "x", then " One"
				// ends with textContent "Channel One" and elementValue "x".
				textContentBuilder.append(reader.nextTextContent());
			} else {
				break;
			}
		}

		// textContent is set even when the element has no text (it becomes ""), so it is never
		// null after parsing.
		instance.textContent = textContentBuilder.toString();
		return instance;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGModel.LangValue value, String elementName) throws IOException {
		if (value == null) return;
				
		if (elementName == null) {
			// Callers such as the channel adapter pass "display-name"; "langValue" is used only
			// when the name is null.
			elementName = "langValue";
		}
		writer.beginElement(elementName);

		String attributeValue;

		// Each attribute is written only when non-null, and all of them come before the value
		// child, since attributes cannot follow child content in the start tag.
		attributeValue = value.lang;
		if (attributeValue != null) {
			writer.attribute("lang",attributeValue);
		}

		attributeValue = value.name;
		if (attributeValue != null) {
			writer.attribute("name",attributeValue);
		}

		attributeValue = value.system;
		if (attributeValue != null) {
			writer.attribute("system",attributeValue);
		}

		attributeValue = value.id;
		if (attributeValue != null) {
			writer.attribute("id",attributeValue);
		}

		attributeValue = value.regular;
		if (attributeValue != null) {
			writer.attribute("regular",attributeValue);
		}

		String elementValue = value.elementValue;
		// The value child is emitted only when elementValue is set, so an element parsed without
		// one is written back without it.
		if (elementValue != null) {
			writer.beginElement("value");
			
			elementValue = value.elementValue;
			if (elementValue != null) {
				writer.textContent(elementValue);
			}
			
			writer.endElement();
		}

		// Text is written after the value child, so text that came before the value element in the
		// input ends up after it on output.
		String text = value.textContent;
		if (text != null) {
			writer.textContent(text);
		}

		writer.endElement();
	}

}
