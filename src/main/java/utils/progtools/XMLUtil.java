/*
 * Converts between DOM nodes and UTF-8 text, and reads typed values from element attributes,
 * falling back to a caller-supplied default. Serialization goes node2String → node2Stream, where
 * an identity Transformer writes indented XML into an in-memory byte stream. Parsing goes
 * string2Node → stream2Node, where another identity Transformer reads the bytes into a DOMResult.
 * The attribute getters share one pattern: read the attribute with getAttribute, which yields an
 * empty string when it is absent, then convert it or return the default.
 */
package utils.progtools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**Set of utilities to simplify the common tasks associated with using DOM.*/
public class XMLUtil
{
    /**Creates a new XML document with default xml declaration and a top-level tag only.*/
    public static Document blankDocument(String topLevelTagName) throws Exception
    {
        // Validation is switched off; the document is only built in memory, with the given tag as
        // its single root element.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();
        Element xml = doc.createElement(topLevelTagName);
        doc.appendChild(xml);
        return doc;
    }

    /**Serializes passed XML document into a string.*/
    public static String node2String(Node docNode) throws Exception
    {
        ByteArrayOutputStream baos = (ByteArrayOutputStream) node2Stream(docNode);
        // node2Stream always returns a ByteArrayOutputStream, so the cast holds. The transformer
        // writes UTF-8, the same charset string2Node encodes with.
        return new String(baos.toString("UTF-8"));
    }


    public static Node string2Node(String str) throws Exception
    {
        // The string is encoded as UTF-8 bytes so the parser decodes them with its default charset
        // when no encoding is declared.
        return stream2Node(new ByteArrayInputStream(str.getBytes("UTF-8")));
    }

    /**Serializes passed XML document into a stream*/
    private static OutputStream node2Stream(Node nd) throws Exception
    {
        Transformer tf = TransformerFactory.newInstance().newTransformer();
        tf.setOutputProperty(OutputKeys.INDENT, "yes");
        // Sets four-space indentation on transformers that recognise this property; others ignore
        // it.
        tf.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
        OutputStream out = new ByteArrayOutputStream();
        Result result = new StreamResult(out);
        // A transformer made without a stylesheet copies the node unchanged, so this step only
        // serializes it.
        tf.transform(new DOMSource(nd), result);
        return out;
    }

    public static Node stream2Node(InputStream in) throws Exception
    {
        TransformerFactory tff = TransformerFactory.newInstance();
        // Block loading of external DTDs and stylesheets referenced by the input
        tff.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        tff.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
        Transformer tf = tff.newTransformer();
        DOMResult r = new DOMResult();
        // A DOMResult created with no target node receives a new Document, which is what getNode
        // returns here.
        tf.transform(new StreamSource(in), r);
        return r.getNode();
    }

    /**Parses the named attribute as an int, returning the default if it isn't a number.*/
    public static int getDomNumericAttribute(Element el, String att, int def)
    {
        try
        {
            // A missing attribute gives "", which throws NumberFormatException, so the default is
            // returned; "12" gives 12, "1.5" gives the default.
            return new Integer(el.getAttribute(att)).intValue();
        } catch (NumberFormatException e)
        {
            return def;
        }
    }

    public static float getDomFloatAttribute(Element el, String att, float def)
    {
        try
        {
            // Float parsing accepts forms such as "1.5" or "NaN"; an absent attribute yields the
            // default.
            return new Float(el.getAttribute(att)).floatValue();
        } catch (NumberFormatException e)
        {
            return def;
        }
    }

    public static double getDomDoubleAttribute(Element el, String att, double def)
    {
        try
        {
            return new Double(el.getAttribute(att)).doubleValue();
        } catch (NumberFormatException e)
        {
            return def;
        }
    }

    /**
     * Returns the index of the first code equal to the attribute value: codes {"low","high"} with
     * value "high" gives 1. An absent attribute matches only a code of "".
     */
    public static int getDomCodedAttribute(Element el, String att, String[] codes, int def)
    {
        for (int i = 0; i < codes.length; i++)
        {
            if (el.getAttribute(att).equals(codes[i]))
            {
                return i;
            }
        }
        return def;
    }

    public static boolean getDomBooleanAttribute(Element el, String att, boolean def)
    {
        String temp = el.getAttribute(att);
        // Matching is case-sensitive, so "Yes" or "true" give the default.
        if (temp.equals("yes"))
        {
            return true;
        } else if (temp.equals("no"))
        {
            return false;
        } else
        {
            return def;
        }
    }

    public static String getDomNodeValue(Element el, String def)
    {
        // Only the first child is checked: if the element begins with a comment or a child
        // element, the default is returned even when text follows.
        Node nd = el.getFirstChild();
        if ((nd != null) && (nd instanceof Text))
        {
            Text t = (Text) nd;
            return t.getNodeValue();
        } else
        { return def; }
    }

}
