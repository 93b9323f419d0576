package team.anterra.player.epg.parsers;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;

/**
 * Reads and writes a TikEPGModel.Icon: the "src" attribute. Other attributes (width, height) and
 * any content are skipped.
 */
public class Icon$$TypeAdapter implements TypeAdapter<TikEPGModel.Icon> {

	@Override
	public TikEPGModel.Icon fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
		TikEPGModel.Icon instance = new TikEPGModel.Icon();
		while (reader.hasAttribute()) {
			String attributeName = reader.nextAttributeName();
			if (attributeName.equals("src")) {
				instance.src = reader.nextAttributeValue();
			} else {
				reader.skipAttributeValue();
			}
		}
		while (true) {
			if (reader.hasElement()) {
				reader.beginElement();
				reader.nextElementName();
				reader.skipRemainingElement();
			} else if (reader.hasTextContent()) {
				reader.skipTextContent();
			} else {
				break;
			}
		}
		return instance;
	}

	@Override
	public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGModel.Icon value, String elementName) throws IOException {
		if (value == null) return;
		writer.beginElement(elementName == null ? "icon" : elementName);
		if (value.src != null) {
			writer.attribute("src", value.src);
		}
		writer.endElement();
	}
}
