/*
 * Keeps two most-recently-used lists, one of file names and one of goals, each capped at
 * MAX_LRU_ENTRIES, and persists them to the XML file named by FILE_NAME. getDefault lazily creates
 * one shared instance and loads the file into it. Each addFileName or addGoal call moves the entry
 * to the front and rewrites the whole file at once. The file has an application root with goals
 * and files children, each holding entry elements in most-recent-first order, and load reads them
 * back in the same order.
 */
package nemo.prolog.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import nemo.prolog.xml.XmlToolkit;
import nemo.prolog.xml.XmlToolkitException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class GUIConfiguration {

  public static final int MAX_LRU_ENTRIES=20;
  public static final String FILE_NAME="console.conf.xml";
  public static final String TAG_FILES="files";
  public static final String TAG_GOALS="goals";
  public static final String TAG_ENTRY="entry";
  public static final String TAG_APPLICATION="application";

  List lruFiles = new ArrayList(MAX_LRU_ENTRIES);
  List lruGoals = new ArrayList(MAX_LRU_ENTRIES);

  private static GUIConfiguration instance=null;
  public static GUIConfiguration getDefault() {
    if(instance == null) {
      instance = new GUIConfiguration();
      instance.load();
    }
    return instance;
  }

  public void addFileName(String filename) {
    addEntry(lruFiles, filename);
    save();
  }
  public void addGoal(String goal) {
    addEntry(lruGoals, goal);
    save();
  }

  /**
   * Returns the live list, so callers see later additions, and any change they make is written by
   * the next save.
   */
  public List getLruFiles() {
    return lruFiles;
  }

  public List getLruGoals() {
    return lruGoals;
  }

  /**
   * A duplicate is removed first, so it is never listed twice and does not count toward the cap.
   * Example with 20 entries: adding a new name drops the oldest (last) entry and inserts the name
   * at index 0, keeping 20. Re-adding an existing name removes it first, leaving 19, so nothing is
   * dropped before it moves to the front.
   */
  private static void addEntry(List l, String s) {
    int ix = l.indexOf(s);
    if(ix != -1) {
      l.remove(ix);
    }
    int sz = l.size();
    if(sz >= MAX_LRU_ENTRIES) {
      l.remove(sz-1);
    }
    // Both branches put s at the front; on an empty list, add and add(0, s) give the same result.
    if(sz == 0) l.add(s);
    else
    l.add(0, s);
  }

  /**
   * Appends to the lists without clearing them. A missing or unreadable file leaves the lists as
   * they were: an IOException prints a notice, and parse errors print a stack trace.
   */
  public void load() {
    try {
      Document doc = XmlToolkit.parseXml(FILE_NAME);
      Element root = doc.getDocumentElement();
      loadLRUGoals(root);
      loadLRUFiles(root);
    }
    catch (XmlToolkitException e) {
      e.printStackTrace();
    } catch (IOException ex) {
      System.out.println("GUI Configuration file not found.");
    }
  }

  private void loadLRUGoals(Element root) {
    Element elem = XmlToolkit.findElement(root, TAG_GOALS);
    loadEntries(elem, lruGoals);
  }

  private void loadLRUFiles(Element root) {
    Element elem = XmlToolkit.findElement(root, TAG_FILES);
    loadEntries(elem, lruFiles);
  }

  /**
   * Reads only direct child elements named entry; text nodes, comments and other tags between them
   * are skipped.
   */
  private void loadEntries(Element elem, List l) {
    NodeList nl = elem.getChildNodes();
    for(int i=0; i < nl.getLength(); i++) {
      Node n = nl.item(i);
      if(n instanceof Element) {
        Element entry = (Element)n;
        if(entry.getTagName().equals(TAG_ENTRY)) {
          l.add(XmlToolkit.getTextFromElement(entry));
        }
      }
    }
  }

  /**
   * Builds a fresh document from the current lists and overwrites the file, so after a successful
   * write the file mirrors the in-memory lists. Goals are written before files, but load finds
   * each section by its tag, not by its position.
   */
  public void save() {
    try {
      Document doc = XmlToolkit.createNewDocument();
      Element root = doc.createElement(TAG_APPLICATION);
      doc.appendChild(root);

      createLRUGoals(doc, root);
      createLRUFiles(doc, root);
      XmlToolkit.dumpXML(doc, FILE_NAME);
    }
    catch (ParserConfigurationException e) {
      e.printStackTrace();
    }
    catch (FactoryConfigurationError factoryConfigurationError) {
      factoryConfigurationError.printStackTrace();
    }
  }

  private void createLRUFiles(Document doc, Element root) {
    createEntries(doc, XmlToolkit.createChild(doc, root, TAG_FILES), lruFiles);
  }

  private void createLRUGoals(Document doc, Element root) {
    createEntries(doc, XmlToolkit.createChild(doc, root, TAG_GOALS), lruGoals);
  }
  private void createEntries(Document doc, Element element, List list) {
    for(int i=0; i < list.size(); i++) {
      String s = (String)list.get(i);
      Element el = XmlToolkit.createChild(doc, element, TAG_ENTRY);
      Text text = doc.createTextNode(s);
      el.appendChild(text);
    }
  }

}
