package utils.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Small helpers for writing and reading XML with the Java 1.4 DOM. */
public class XML14Util
{
    /** One tab per level. */
    public static String getIndent(int tabs)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tabs; i++) sb.append('\t');
        return sb.toString();
    }

    /** The text with the five XML special characters escaped, for an attribute or element. */
    public static String escape(String s)
    {
        if (s == null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** All the text inside the element. */
    public static String getTextContent(Element element)
    {
        StringBuffer sb = new StringBuffer();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node n = children.item(i);
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) sb.append(n.getNodeValue());
            else if (n.getNodeType() == Node.ELEMENT_NODE) sb.append(getTextContent((Element) n));
        }
        return sb.toString();
    }

    /** The first direct child element of that name, or null. */
    public static Element getChildByName(Element element, String name)
    {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node n = children.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) return (Element) n;
        }
        return null;
    }

    /** The text of the first direct child element of that name, or the default when there is none. */
    public static String getChildText(Element element, String name, String def)
    {
        Element child = getChildByName(element, name);
        return child == null ? def : getTextContent(child);
    }
}
